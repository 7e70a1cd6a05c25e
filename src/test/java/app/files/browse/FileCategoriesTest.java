/*
 * Checks that FileCategories.categorize sorts files into type, extension, folder and selected
 * buckets, ordered biggest first. The first test checks one run over four seeded files. The second
 * runs categorize several times on the same instance, with a file missing from one run. It checks
 * that the results end up as after a single run, with no counts carried over.
 */
package app.files.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileCategoriesTest {

    @Test
    public void categorizeGroupsByTypeExtensionAndFolderBiggestFirst() throws IOException {
        // The sizes make the order plain: the movie has 9000 bytes, the two apks 3000 between
        // them, and the log 300.
        File movie = FileQueryTest.seed("DCIM/Camera/movie.mp4", 9000);
        File apk = FileQueryTest.seed("Download/game.apk", 2000);
        File oldApk = FileQueryTest.seed("Download/old.apk", 1000);
        File log = FileQueryTest.seed("Download/crash.log", 300);
        List<FileInfo> files = Arrays.asList(new FileInfo(movie), new FileInfo(apk),
                new FileInfo(oldApk), new FileInfo(log));
        // Only the log is marked selected, so the selected bucket must hold it alone.
        files.get(3).setSelected(true);

        FileCategories categories = new FileCategories();
        categories.categorize(RuntimeEnvironment.getApplication(), files);

        // getBuckets returns only the filled type buckets, video (9000) before apk (3000) before
        // other (300).
        assertEquals(Arrays.asList(categories.videoBucket, categories.apkBucket, categories.otherBucket),
                categories.getBuckets());
        assertEquals(2, categories.apkBucket.count);
        assertEquals(3000, categories.apkBucket.getTotalSize());
        // The extension buckets follow the same order by total size: mp4 9000, apk 3000, log 300.
        assertEquals(Arrays.asList("mp4", "apk", "log"), Arrays.asList(
                categories.extensionBuckets.get(0).name, categories.extensionBuckets.get(1).name,
                categories.extensionBuckets.get(2).name));
        // There are two folders: Camera holds 9000 bytes and is ahead of Download, which holds
        // 3300 bytes in 3 files.
        assertEquals(2, categories.folderBuckets.size());
        assertEquals(movie.getParent(), categories.folderBuckets.get(0).getTitle());
        assertEquals(3, categories.folderBuckets.get(1).count);
        // Each FileInfo keeps a reference to the folder bucket it was put in.
        assertSame(categories.folderBuckets.get(1), files.get(1).getBucket());
        assertEquals(Arrays.asList(files.get(3)), categories.selectedBucket.files);
    }

    @Test
    public void bucketsLeftEmptyByOneRunFillAgainOnTheNext() throws IOException {
        // The same FileCategories is reused on purpose, to show that one run's buckets don't leak
        // into the next.
        FileInfo movie = new FileInfo(FileQueryTest.seed("DCIM/Camera/movie.mp4", 9000));
        FileInfo log = new FileInfo(FileQueryTest.seed("Download/crash.log", 300));
        FileCategories categories = new FileCategories();
        categories.categorize(RuntimeEnvironment.getApplication(), Arrays.asList(movie, log));
        // This run leaves out the movie, so the video bucket is empty after it.
        categories.categorize(RuntimeEnvironment.getApplication(), Arrays.asList(log));
        categories.categorize(RuntimeEnvironment.getApplication(), Arrays.asList(movie, log));
        categories.categorize(RuntimeEnvironment.getApplication(), Arrays.asList(movie, log));

        // The video bucket's count is 1, not a total from several runs, and it is listed again
        // once refilled.
        assertEquals(Arrays.asList(categories.videoBucket, categories.otherBucket), categories.getBuckets());
        assertEquals(1, categories.videoBucket.count);
        assertEquals(9000, categories.videoBucket.getTotalSize());
        assertEquals(Arrays.asList("mp4", "log"), Arrays.asList(
                categories.extensionBuckets.get(0).name, categories.extensionBuckets.get(1).name));
        assertEquals(movie.getParentDirPath(), categories.folderBuckets.get(0).getTitle());
        assertEquals(2, categories.folderBuckets.size());
    }
}
