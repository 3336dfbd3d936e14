/*
 * Fixed lower-case file extensions that FileMapper kind 1 treats as risky downloads.
 */
package scan;

import java.util.Set;

public abstract class ScanRules {
    public static final Set dangerousExtensions = kotlin.collections.SetsKt.setOf(new String[]{"apk", "apks", "xapk", "zip", "rar", "7z", "pdf", "exe", "msi", "bat", "sh", "jar", "doc", "docx", "xls", "xlsx", "ppt", "pptx"});
}
