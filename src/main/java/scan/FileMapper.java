/*
 * A single mapping function whose behaviour is picked by kind. Kind 0 keeps readable regular
 * files, and kind 1 keeps files whose lower-cased extension is in
 * ScanRules.dangerousExtensions. Kind 2 turns a file into a DownloadFileItem, kinds 3 to 5 format
 * a byte as two hex digits, and any other kind passes Job elements through. UpdateFetcher chains
 * the file kinds in the order 0, 1, 2.
 */
package scan;

import app.security.scan.DownloadFileItem;

import kotlin.coroutines.CoroutineContext;

import java.io.File;
import java.util.Locale;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

public final class FileMapper implements Function1 {
    public final int kind;

    public FileMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(((File) obj).isFile() && ((File) obj).canRead());
            case 1:
                // Locale.ROOT keeps case folding independent of the device language, so matching
                // against the lower-case set does not vary by locale.
                String lowerCase = FilesKt.getExtension((File) obj).toLowerCase(Locale.ROOT);
                return Boolean.valueOf(ScanRules.dangerousExtensions.contains(lowerCase));
            case 2:
                File file = (File) obj;
                // The string stored in the item is upper-cased, unlike the lower-cased one used
                // for matching in kind 1.
                String upperCase = FilesKt.getExtension(file).toUpperCase(Locale.ROOT);
                return new DownloadFileItem(file.getName(), file.getAbsolutePath(), upperCase, file.length(), file.lastModified());
            case 3: {
                Byte value = (Byte) obj;
                value.byteValue();
                // Formatter treats a negative Byte as unsigned, so -1 gives "ff" and 10 gives
                // "0a". Kinds 3 and 4 behave identically.
                return String.format("%02x", value);
            }
            case 4: {
                Byte value = (Byte) obj;
                value.byteValue();
                return String.format("%02x", value);
            }
            case 5: {
                Byte value = (Byte) obj;
                value.byteValue();
                // Same as the cases above but with upper-case digits, so -1 gives "FF".
                return String.format("%02X", value);
            }
            default:
                CoroutineContext.Element element = (CoroutineContext.Element) obj;
                // Anything that is not a Job maps to null.
                if (element instanceof Job) {
                    return element;
                }
                return null;
        }
    }
}
