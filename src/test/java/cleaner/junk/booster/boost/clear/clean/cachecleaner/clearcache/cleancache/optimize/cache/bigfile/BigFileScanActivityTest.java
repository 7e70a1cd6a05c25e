/*
 * Tests that BigFileScanActivity, given storage permission and a media store, reports the number
 * and total size of the big files. Of the three files made with ShowBigFileActivityTest.big, the
 * 20 MB and 12 MB files count and the 1 MB file does not. The screen should therefore show "2
 * files" and 32 MB. The folder depth of b.zip does not keep it out.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import app.files.browse.FormatUtils;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BigFileScanActivityTest {

    @Test
    public void showsTheCountAndSizeOfTheBigFilesFound() throws Exception {
        ShowBigFileActivityTest.big("Movies/a.mp4", 20, 1000);
        ShowBigFileActivityTest.big("Download/deep/b.zip", 12, 1000);
        ShowBigFileActivityTest.big("Download/small.bin", 1, 1000);
        // Permissions are granted before the screen is built, so it can scan straight away instead
        // of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        BigFileScanActivity screen = Robolectric.buildActivity(BigFileScanActivity.class).setup().get();
        TextView count = screen.findViewById(R.id.scan_filecount);
        // The scan finishes later, so the main looper is driven until the count text matches.
        ShowBigFileActivityTest.waitFor(() -> count.getText().toString().equals("2 files"));
        assertEquals(FormatUtils.formatFileSize(screen, 32L * 1024 * 1024),
                ((TextView) screen.findViewById(R.id.scan_size)).getText().toString());
    }
}
