// Stand-in for RongCloud's io.rong.imkit.utils.FileTypeUtils (IMKit, not served by any public
// registry): file sizes as a bubble shows them.
package io.rong.imkit.utils;

import java.util.Locale;

public class FileTypeUtils {

    /** 512 gives "512B", 1536 gives "1.50KB", 3 MiB gives "3.00MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
