/*
 * Immutable value type holding badge text with its colour and background resource IDs, a title,
 * the text to copy and a subtitle. equals, hashCode and toString all cover every field in
 * declaration order. Two rows built from the same values therefore compare equal and hash the
 * same.
 */
package app.scan;

import java.util.Objects;

public final class DonateRow {
    public final String badge;

    public final int badgeColorRes;

    public final int badgeBgRes;

    public final String title;

    public final String copyValue;

    /**
     * equals and hashCode both accept a null subtitle.
     */
    public final String subtitle;

    public DonateRow(String badge, int badgeColorRes, int badgeBgRes, String title, String copyValue, String subtitle) {
        this.badge = badge;
        this.badgeColorRes = badgeColorRes;
        this.badgeBgRes = badgeBgRes;
        this.title = title;
        this.copyValue = copyValue;
        this.subtitle = subtitle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof DonateRow)) {
            return false;
        }

        DonateRow other = (DonateRow)obj;

        // badge and title are compared with String.equals on this row's values, so these two are
        // treated as non-null.
        if (!this.badge.equals(other.badge)) {
            return false;
        }

        if (this.badgeColorRes != other.badgeColorRes) {
            return false;
        }

        if (this.badgeBgRes != other.badgeBgRes) {
            return false;
        }

        if (!this.title.equals(other.title)) {
            return false;
        }

        if (!Objects.equals(this.copyValue, other.copyValue)) {
            return false;
        }

        if (!Objects.equals(this.subtitle, other.subtitle)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash and multiplies by 31, with int overflow wrapping.
        // For field hashes a, b, c, d, e, f the result is ((((a*31+b)*31+c)*31+d)*31+e)*31+f,
        // where f is 0 for a null subtitle.
        int result = this.badge.hashCode();

        result *= 31;

        result = (Integer.hashCode(this.badgeColorRes) + result) * 31;

        result = (Integer.hashCode(this.badgeBgRes) + result) * 31;

        result = (this.title.hashCode() + result) * 31;

        result = (this.copyValue.hashCode() + result) * 31;

        String subtitle = this.subtitle;

        return result + (subtitle == null ? 0 : subtitle.hashCode());
    }

    @Override
    public final String toString() {
        // Produces text such as DonateRow(badge=..., subtitle=null); StringBuilder appends a null
        // subtitle as "null".
        StringBuilder builder = new StringBuilder("DonateRow(badge=");

        builder.append(this.badge).append(", badgeColorRes=").append(this.badgeColorRes)
                .append(", badgeBgRes=").append(this.badgeBgRes).append(", title=").append(this.title)
                .append(", copyValue=").append(this.copyValue).append(", subtitle=");

        return builder.append(this.subtitle).append(")").toString();
    }

}
