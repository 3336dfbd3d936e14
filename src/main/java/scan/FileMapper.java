/*
 * A single mapping function whose behaviour is picked by kind. Kind 0 keeps readable regular
 * files, and kind 1 keeps files whose lower-cased a_2.N string is in
 * ScanRules.dangerousExtensions. Kind 2 turns a file into a DownloadFileItem, kinds 3 to 5 format
 * a byte as two hex digits, and any other kind passes m_2 elements through. UpdateFetcher chains
 * the file kinds in the order 0, 1, 2.
 */
package scan;

import app.security.scan.DownloadFileItem;

import kotlin.coroutines.CoroutineContext;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

public final class FileMapper implements Function1 {
    public final int kind;

    public FileMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(((File) obj).isFile() && ((File) obj).canRead());
            case 1:
                String fileExtension = FilesKt.getExtension((File) obj);
                // Locale.ROOT keeps case folding independent of the device language, so matching
                // against the lower-case set does not vary by locale.
                Locale locale = Locale.ROOT;
                String lowerCase = fileExtension.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                return Boolean.valueOf(ScanRules.dangerousExtensions.contains(lowerCase));
            case 2:
                File file = (File) obj;
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                String absolutePath = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                // The string stored in the item is upper-cased, unlike the lower-cased one used
                // for matching in kind 1.
                String upperCase = FilesKt.getExtension(file).toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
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
                CoroutineContext.Element element = (CoroutineContext.Element) obj;
                // Anything that is not an m_2 maps to null.
                if (element instanceof Job) {
                    return (Job) element;
                }
                return null;
        }
    }
}
