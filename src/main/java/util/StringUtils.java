/*
 * Small helpers shared by the value classes' hashCode and toString: fold a field's hash into a
 * running result the way data classes do, and finish a StringBuilder.
 */
package util;

public final class StringUtils {
    private StringUtils() {}

    /** (result + value.hashCode()) * multiplier; value must be non-null. */
    public static int addHash(String value, int result, int multiplier) {
        return (result + value.hashCode()) * multiplier;
    }

    public static int hashCombine(String value, int result, int multiplier) {
        return addHash(value, result, multiplier);
    }

    public static int combineHash(String value, int result, int multiplier) {
        return addHash(value, result, multiplier);
    }

    /** (result + Boolean.hashCode(value)) * multiplier. */
    public static int addBooleanHash(int result, int multiplier, boolean value) {
        return (result + Boolean.hashCode(value)) * multiplier;
    }

    public static int combineBooleanHash(int result, int multiplier, boolean value) {
        return addBooleanHash(result, multiplier, value);
    }

    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
