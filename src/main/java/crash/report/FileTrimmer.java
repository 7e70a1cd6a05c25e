/*
 * Deletes files from a directory until at most a given count remain, removing those the caller's
 * comparator sorts first.
 */
package crash.report;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public final class FileTrimmer {

    public static final FilenameFilter ACCEPT_ALL = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return true;
        }
    };

    public static int trimFiles(File dir, int maxFileCount, Comparator<File> comparator) {
        return trimFiles(dir, ACCEPT_ALL, maxFileCount, comparator);
    }

    public static int trimFiles(File dir, FilenameFilter filter, int maxFileCount, Comparator<File> comparator) {
        File[] files = dir.listFiles(filter);
        // listFiles returns null when dir is not a directory or cannot be read, so nothing is
        // trimmed.
        if (files == null) {
            return 0;
        }

        int count = files.length;
        Arrays.sort(files, comparator);
        for (File file : files) {
            // Example: five files and a maximum of three delete the first two in sorted order and
            // return three.
            if (count <= maxFileCount) {
                return count;
            }
            file.delete();
            count--;
        }
        return count;
    }
}
