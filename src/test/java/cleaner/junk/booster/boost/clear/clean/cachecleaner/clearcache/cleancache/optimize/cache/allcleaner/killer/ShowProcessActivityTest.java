/*
 * Tests the memory card and the process list it opens. The first test builds a CacheScanTask card
 * on a CardHost main screen and fills it by hand with two app entries. It then opens
 * ShowProcessActivity from the card, unticks one row and taps the bottom card. It checks that only
 * the ticked package is killed, that the kill time is stored as "lastcleansuccmem" in the
 * "uninstaller" preferences, and that the card's total is zero after going back. The second test
 * checks how long that stored time keeps the card hidden.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.killer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.ui.AppCacheEntry;
import app.cache.ui.CacheScanTask;
import app.files.browse.FileInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CardHost;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowProcessActivityTest {

    /** The memory card as MainActivity2 adds it before Android 7, handed a process list. */
    @Test
    public void memoryCardKillsSelectedProcesses() throws Exception {
        CardHost host = new CardHost();
        // The card gets the main screen's installed packages. It is then placed in the memorycard
        // container and its view is created before any entries exist, as the host does for its own
        // cards.
        CacheScanTask card = new CacheScanTask(host.main, R.drawable.mem, R.string.memory, host.main.installedPackages);
        card.setOrder(R.id.memorycard);
        card.setContainer((ViewGroup) host.main.findViewById(R.id.memorycard));
        card.createView(() -> { });
        host.main.tasks.add(card);
        // Entries are added directly and isDone is set, so no scan runs. The two entries of
        // 20000000 and 90000000 bytes match the summary of count 2 and 110000000 bytes.
        card.entries.add(new AppCacheEntry("Chat", 20000000L, "20 MB", "com.example.chat", 10001, null, null, null));
        card.entries.add(new AppCacheEntry("Game", 90000000L, "90 MB", "com.example.game", 10002, null, null, null));
        card.setSummary(new FileInfo.FileSizeStat(2, 110000000L));
        card.isDone = true;

        ShowProcessActivity screen = host.open(card, ShowProcessActivity.class).get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // Row 0 shows Game, which was added second and is the larger entry, so the list is not in
        // insertion order.
        assertEquals("Game", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Both processes start out selected.
        assertEquals(2, screen.selectedApps.size());
        // a row tap unticks its visible box and keeps that app alive
        View chat = list.getChildAt(1);
        chat.findViewById(R.id.checkclick).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.check).getVisibility());
        assertEquals(1, screen.selectedApps.size());

        // Taken before the tap so the stored clean time can be checked against it.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.bottomcard).performClick();
        ActivityManager am = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the package last passed to killBackgroundProcesses; it is Game, the one
        // still ticked.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertTrue(screen.getSharedPreferences("uninstaller", Context.MODE_PRIVATE).getLong("lastcleansuccmem", 0) >= before);
        // The result panel appears only after background work, so the main looper is driven until
        // it is visible.
        CardHost.waitFor(() -> screen.findViewById(R.id.bigfileresult).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.result_ok).performClick();
        host.back();
        // After the result is confirmed and the screen is left, the card reports nothing left to
        // clean.
        assertEquals(0, card.getSummary().getTotalSize());
    }

    @Test
    public void processesStayHiddenForFiveMinutesAfterKill() {
        // The package list is null because this card is used only for shouldShow.
        CacheScanTask card = new CacheScanTask(RuntimeEnvironment.getApplication(), R.drawable.mem, R.string.memory, null);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("uninstaller", Context.MODE_PRIVATE);
        // 60000 ms ago is one minute, inside the 300000 ms (five minute) window, so the card stays
        // hidden.
        prefs.edit().putLong("lastcleansuccmem", System.currentTimeMillis() - 60000).apply();
        assertFalse(card.shouldShow());
        // 300001 ms is one millisecond past five minutes, so the card shows again.
        prefs.edit().putLong("lastcleansuccmem", System.currentTimeMillis() - 300001).apply();
        assertTrue(card.shouldShow());
        // a time ahead of the clock (the clock was set back) does not hold the list back
        prefs.edit().putLong("lastcleansuccmem", System.currentTimeMillis() + 600000).apply();
        assertTrue(card.shouldShow());
    }
}
