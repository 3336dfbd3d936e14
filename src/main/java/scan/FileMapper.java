/*
 * A single mapping function whose behaviour is picked by kind. Kind 0 keeps readable regular
 * files, and kind 1 keeps files whose lower-cased a_2.N string is in
 * ScanRules.dangerousExtensions. Kind 2 turns a file into a DownloadFileItem, kinds 3 to 5 format
 * a byte as two hex digits, and any other kind passes m_2 elements through. UpdateFetcher chains
 * the file kinds in the order 0, 1, 2.
 */
package scan;

import app.security.scan.DownloadFileItem;

import coroutines.g_2;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import o1.a_2;
import q1.l_2;
import r1.f_2;
import z1.m_2;

public final class FileMapper implements l_2 {
    public final int kind;

    public FileMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object e(Object obj) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(((File) obj).isFile() && ((File) obj).canRead());
            case 1:
                String fileExtension = a_2.N((File) obj);
                // Locale.ROOT keeps case folding independent of the device language, so matching
                // against the lower-case set does not vary by locale.
                Locale locale = Locale.ROOT;
                String lowerCase = fileExtension.toLowerCase(locale);
                f_2.d(lowerCase, "toLowerCase(...)");
                return Boolean.valueOf(ScanRules.dangerousExtensions.contains(lowerCase));
            case 2:
                File file = (File) obj;
                String name = file.getName();
                f_2.d(name, "getName(...)");
                String absolutePath = file.getAbsolutePath();
                f_2.d(absolutePath, "getAbsolutePath(...)");
                // The string stored in the item is upper-cased, unlike the lower-cased one used
                // for matching in kind 1.
                String upperCase = a_2.N(file).toUpperCase(Locale.ROOT);
                f_2.d(upperCase, "toUpperCase(...)");
                return new DownloadFileItem(name, absolutePath, upperCase, file.length(), file.lastModified());
            case 3: {
                Byte value = (Byte) obj;
                Object[] args = new Object[]{value};
                value.byteValue();
                // Formatter treats a negative Byte as unsigned, so -1 gives "ff" and 10 gives
                // "0a". Kinds 3 and 4 behave identically.
                return String.format("%02x", Arrays.copyOf(args, 1));
            }
            case 4: {
                Byte value = (Byte) obj;
                Object[] args = new Object[]{value};
                value.byteValue();
                return String.format("%02x", Arrays.copyOf(args, 1));
            }
            case 5: {
                Byte value = (Byte) obj;
                Object[] args = new Object[]{value};
                value.byteValue();
                // Same as the cases above but with upper-case digits, so -1 gives "FF".
                return String.format("%02X", Arrays.copyOf(args, 1));
            }
            default:
                g_2 element = (g_2) obj;
                // Anything that is not an m_2 maps to null.
                if (element instanceof m_2) {
                    return (m_2) element;
                }
                return null;
        }
    }
}
