/*
 * Formats one byte as two hex digits for joinToString. Kind 5 (certificate fingerprints joined
 * with ':') gives upper case, the other kinds (file SHA-256 digests) lower case.
 */
package hex;

import kotlin.jvm.functions.Function1;

public final class ByteFormatter implements Function1<Byte, CharSequence> {
    public final int kind;

    public ByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Byte b) {
        switch (this.kind) {
            case 5:
                return String.format("%02X", b & 0xFF);
            default:
                return String.format("%02x", b & 0xFF);
        }
    }
}
