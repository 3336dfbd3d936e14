package app.files;

import java.io.File;

public final class FileExtensions {
    private FileExtensions() {}

    /** Text after the last '.' of the file name, or "" when there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
