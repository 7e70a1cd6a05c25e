package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.core.storage;

import java.io.File;

public class FileSizeUtil {

    /**
     * Size in bytes of a file, or of everything under a directory; an unreadable directory adds 0.
     */
    public static long sizeOf(File file) {
        // A missing path is also not a directory, and File.length() gives 0 for it.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable folder, which then counts as 0 bytes.
        if (files != null) {
            for (File f : files) {
                size += sizeOf(f);
            }
        }
        return size;
    }
}
