/*
 * Runs BigFileScanTask against MediaStoreProvider and real files, recording the progress events
 * and the results. The test polls the main looper until the result arrives, then checks that only
 * the file over 10 MiB was reported and that onStarted and onFinished ran once each, in that
 * order.
 */
package app.scan.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.files.browse.FileInfo;
import app.files.browse.FileQueryTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigFileScanTaskTest {

    @Test
    public void scanDeliversTheFilesOverTenMegabytesOnceBothRoutesAreDone() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // 12 MiB qualifies, exactly 10 MiB does not, so the limit is strictly greater, and the
        // small apk in deep folders is not reported either.
        File big = FileQueryTest.seed("Movies/trip.mp4", 12L * 1024 * 1024);
        FileQueryTest.seed("Movies/short.mp4", 10L * 1024 * 1024);
        FileQueryTest.seed("Download/deep/a/b/setup.apk", 4096);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> events = new ArrayList<>();
        final List<List<FileInfo>> results = new ArrayList<>();
        // An anonymous ScanProgress records its onStarted and onFinished calls in order.
        ScanProgress<FileInfo> progress = new ScanProgress<FileInfo>(activity, 0) {
            @Override
            public void onStarted() {
                events.add("started");
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }
        };

        new BigFileScanTask(activity, progress, new ScanCallback<FileInfo>() {
            @Override
            public void onResult(List<FileInfo> result) {
                results.add(result);
            }
        }).execute();
        // Polls for up to 250 × 20 ms, about 5 s, idling the main looper so that callbacks posted
        // to it run.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // onResult is called once, with a list holding only the 12 MiB file.
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).size());
        assertEquals(big.getPath(), results.get(0).get(0).getPath());
        assertEquals(12L * 1024 * 1024, results.get(0).get(0).getSize());
        assertEquals("[started, finished]", events.toString());
    }
}
