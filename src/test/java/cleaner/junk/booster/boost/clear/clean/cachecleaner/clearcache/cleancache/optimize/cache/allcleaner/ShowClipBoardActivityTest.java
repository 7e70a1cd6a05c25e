/*
 * Tests the clipboard card through CardHost. A plain-text clip counts as one item, the clipboard
 * screen lists the clip's text, the bottom button replaces the clip with empty text, and the OK
 * button finishes the screen. After going back, the card is expected to show zero items.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bigfile.ui.ClipboardCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowClipBoardActivityTest {

    @Test
    public void clipboardCardListsClipAndClearsIt() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "my card number"));
        CardHost host = new CardHost();
        ClipboardCard card = host.card(ClipboardCard.class);
        assertEquals(1, card.getSummary().getCount());

        ShowClipBoardActivity screen = host.open(card, ShowClipBoardActivity.class).get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        assertEquals("my card number", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        screen.findViewById(R.id.bottomcard).performClick();
        // Clearing leaves an empty clip rather than no clip, so getPrimaryClip is non-null and its
        // first item reads as "".
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.result_ok).performClick();
        assertTrue(screen.isFinishing());
        // The card is only expected to reach 0 after going back to the host, not while the screen
        // is still open.
        host.back();
        assertEquals(0, card.getSummary().getCount());
    }
}
