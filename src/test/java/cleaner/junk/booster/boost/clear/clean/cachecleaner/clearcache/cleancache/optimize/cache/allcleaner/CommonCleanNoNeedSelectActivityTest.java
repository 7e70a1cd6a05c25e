/*
 * Tests the temp-file clean screen through the real main screen. The first test seeds two .tmp
 * files and cleans them from CommonCleanNoNeedSelectActivity. It checks the deletion, the
 * timestamp saved in the setting preferences, the deletedItems record, and that both the temp and
 * download cards empty after the return. The second test checks that a saved clean time less than
 * five minutes old keeps the temp card at zero, and that an older one lets it count again.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bigfile.ui.DownloadFileType;
import app.bigfile.ui.TempFileType;
import app.files.browse.FileInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonCleanNoNeedSelectActivityTest {

    @Test
    public void tempCardCleansAllLargestFirstAndZeroesCard() throws Exception {
        // The files are written before CardHost is built, so the main screen's first scan finds
        // them.
        File small = CardHost.write("Download/small.tmp", 1000);
        File big = CardHost.write("Download/big.tmp", 9000);
        CardHost host = new CardHost();
        final TempFileType temp = host.card(TempFileType.class);
        final DownloadFileType downloads = host.card(DownloadFileType.class);
        // Both .tmp files sit in Download, so the temp card and the downloads card each count 2.
        CardHost.waitFor(() -> temp.getSummary().getCount() == 2 && downloads.getSummary().getCount() == 2);

        CommonCleanNoNeedSelectActivity screen = host.open(temp, CommonCleanNoNeedSelectActivity.class).get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The list puts the larger file first: big.tmp has 9000 bytes and small.tmp 1000.
        assertEquals("big.tmp", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // The time is taken before the clean starts, so the saved timestamp can be checked against
        // it.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.bottomcard).performClick();
        // The result view appears once the clean is done, and the test waits for it.
        CardHost.waitFor(() -> screen.findViewById(R.id.bigfileresult).getVisibility() == View.VISIBLE);
        assertFalse(small.exists() || big.exists());
        long cleaned = screen.getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("lastcleansucctmp", 0);
        assertTrue(cleaned >= before);
        // Deleted paths are recorded in the static MainActivity2.deletedItems list.
        assertTrue(MainActivity2.deletedItems.contains(big.getPath()));

        screen.findViewById(R.id.result_ok).performClick();
        assertTrue(screen.isFinishing());
        host.back();
        // Back on the main screen, the temp card's size reaches 0, and the downloads card drops
        // the same files.
        CardHost.waitFor(() -> temp.getSummary().getTotalSize() == 0);
        assertEquals(0, downloads.items.size());
    }

    @Test
    public void cleanedCardStaysEmptyForFiveMinutes() throws Exception {
        // A saved clean time one minute old must keep the card at zero even though a .tmp file
        // exists.
        CardHost.write("Download/again.tmp", 500);
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putLong("lastcleansucctmp", System.currentTimeMillis() - 60000).apply();
        TempFileType temp = new CardHost().card(TempFileType.class);
        assertEquals(0, temp.getSummary().getCount());

        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putLong("lastcleansucctmp", System.currentTimeMillis() - 300001).apply();
        final TempFileType later = new CardHost().card(TempFileType.class);
        CardHost.waitFor(() -> later.getSummary().getCount() == 1);
    }
}
