/*
 * Runs the blurry-photo card end to end on real JPEGs. Three sharp photos and one gradient photo
 * are written under DCIM/Camera, the card scans them on a thread pool, and only the gradient one
 * must be counted. The test then opens the card's screen and confirms deletion of the preselected
 * photo. Last, it checks that refresh empties the card.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import java.io.File;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurPhotoFragmentTest {

    @Test
    public void blurryPhotosFromTheCardToDeletion() throws Exception {
        Photos.setUpStorage();
        long t = System.currentTimeMillis() - 60000;
        // b is a near copy of a and c is its negative; all three have hard checker edges, so none
        // should count as blurry.
        File a = Photos.sharp("a.jpg", t, false, false);
        Photos.sharp("b.jpg", t - 2000, true, false);
        Photos.sharp("c.jpg", t - 30000, false, true);
        // The only edgeless image, so the card's total size must equal this file's length alone.
        File d = Photos.blurred("d.jpg", t - 3600000);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        BlurPhotoFragment card = new BlurPhotoFragment(activity, R.drawable.round_gradient_black_362, R.string.blurphotos);
        card.setContainer(container);
        View view = card.createView(() -> { });
        card.scan(Executors.newCachedThreadPool());
        // waitFor idles the main looper until the scan has finished and posted a summary that
        // counts at least one photo.
        Photos.waitFor(() -> card.isDone && card.getSummary() != null && card.getSummary().getCount() > 0);

        assertEquals(1, card.getSummary().getCount());
        assertEquals(d.length(), card.getSummary().getTotalSize());
        assertEquals(View.VISIBLE, card.previewViews.get(0).getVisibility());
        // One blurry photo fills only the first preview slot. INVISIBLE keeps the empty slot's
        // space in the layout.
        assertEquals(View.INVISIBLE, card.previewViews.get(1).getVisibility());

        view.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBigFileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShowBigFileActivity.isGridMode);
        assertTrue(ShowBigFileActivity.selectAllByDefault);
        ShowBigFileActivity screen = Robolectric.buildActivity(ShowBigFileActivity.class, next).setup().get();
        // Pressing bottomcard and then doconfirm, with every photo selected by default, deletes d.
        screen.findViewById(R.id.bottomcard).performClick();
        screen.findViewById(R.id.doconfirm).performClick();
        // Waits until the card is marked checked and its file list is empty, before looking at the
        // disk.
        Photos.waitFor(() -> card.isChecked() && card.files.isEmpty());
        assertFalse(d.exists());
        assertTrue(a.exists());

        // Back on the main screen, MainActivity2.onRestart calls refresh on a checked card.
        card.refresh(true);
        assertEquals(0, card.getSummary().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.screenshotpreviewcard).getVisibility());
    }
}
