/*
 * Drives the similar-photo card end to end on Robolectric. The first test scans seeded photos,
 * opens SimPicActivity from the card, deletes all but one photo of the group, and checks the file,
 * its MediaStore row and the refreshed card. The second test runs the whole main screen through
 * CardHost and deletes the blurry photos on their own screen. It then checks that the similar card
 * drops the group those photos formed and keeps the other group.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CardHost;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.SimPicActivity;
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
public class ScreenshotCardTest {

    @Test
    public void similarPhotosFromTheCardToDeletion() throws Exception {
        Photos.setUpStorage();
        // The shot times count back from one minute ago: a and b are 2 s apart, c is 30 s before
        // a, and d is an hour before a.
        long t = System.currentTimeMillis() - 60000;
        File a = Photos.sharp("a.jpg", t, false, false);
        File b = Photos.sharp("b.jpg", t - 2000, true, false);
        Photos.sharp("c.jpg", t - 30000, false, true);
        Photos.blurred("d.jpg", t - 3600000);

        // A bare activity with a plain LinearLayout hosts the card, so the card runs without the
        // main screen.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        ScreenshotCard card = new ScreenshotCard(activity, R.drawable.dup, R.string.dupphotos);
        card.setContainer(container);
        // The callback passed to createView is a no-op, because the test reads the card's state
        // directly.
        View view = card.createView(() -> { });
        // The scan runs on real pool threads, so the next line polls until its result reaches the
        // card.
        card.scan(Executors.newCachedThreadPool());
        Photos.waitFor(() -> card.isDone && card.getSummary() != null && card.getSummary().getCount() > 0);

        // Only a and b are counted in the summary, so its count is 2 and its size is the sum of
        // their two lengths.
        assertEquals(2, card.getSummary().getCount());
        assertEquals(a.length() + b.length(), card.getSummary().getTotalSize());
        // With two photos in the group, preview slot 1 is shown and slot 2 is left invisible.
        assertEquals(View.VISIBLE, card.previewViews.get(1).getVisibility());
        assertEquals(View.INVISIBLE, card.previewViews.get(2).getVisibility());

        // Clicking the card starts SimPicActivity, and the test builds that screen from the
        // captured intent.
        view.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimPicActivity.class.getName(), next.getComponent().getClassName());
        SimPicActivity screen = Robolectric.buildActivity(SimPicActivity.class, next).setup().get();
        screen.findViewById(R.id.checkall).performClick();
        screen.findViewById(R.id.cleanbutton).performClick();
        // The card turns checked once the deletion on SimPicActivity is done, and the test waits
        // for that.
        Photos.waitFor(card::isChecked);

        // The larger of a and b is kept, and a is kept on a tie because the test uses >=.
        File kept = a.length() >= b.length() ? a : b;
        File deleted = kept == a ? b : a;
        assertTrue(kept.exists());
        assertFalse(deleted.exists());
        // The deleted path must also be gone from MediaStore, so a query on its _data value
        // returns no rows.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "_data=?", new String[]{deleted.getPath()}, null)) {
            assertEquals(0, cursor.getCount());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());

        // Back on the main screen, MainActivity2.onRestart calls refresh on a checked card.
        card.refresh(true);
        // After the refresh the card counts nothing and hides its preview.
        assertEquals(0, card.getSummary().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.screenshotpreviewcard).getVisibility());
    }

    @Test
    public void blurryPhotosDeletedOnTheirScreenLeaveTheSimilarCard() throws Exception {
        Photos.setUpStorage();
        long t = System.currentTimeMillis() - 60000;
        File a = Photos.sharp("a.jpg", t, false, false);
        File b = Photos.sharp("b.jpg", t - 2000, true, false);
        File d = Photos.blurred("d.jpg", t - 3600000);
        File e = Photos.blurred("e.jpg", t - 3602000);
        CardHost host = new CardHost();
        ScreenshotCard similar = host.card(ScreenshotCard.class);
        BlurPhotoFragment blurry = host.card(BlurPhotoFragment.class);
        // The test waits on both cards, because each one scans on its own thread.
        Photos.waitFor(() -> similar.getSummary().getCount() == 4 && blurry.files.size() == 2);

        // open taps the blurry card, checks that it asked for ShowBigFileActivity, and stops the
        // main screen behind it.
        ShowBigFileActivity screen = host.open(blurry, ShowBigFileActivity.class).get();
        screen.findViewById(R.id.bottomcard).performClick();
        screen.findViewById(R.id.doconfirm).performClick();
        // The test waits for the card to be checked and for both blurry files to be gone from
        // disk.
        Photos.waitFor(() -> blurry.isChecked() && !d.exists() && !e.exists());
        // Restarting the main screen is what makes the similar card update its groups.
        host.back();

        // The similar group of the two blurry photos is gone; the group of a and b stays.
        assertEquals(1, similar.groups.size());
        assertEquals(2, similar.getSummary().getCount());
        assertEquals(a.length() + b.length(), similar.getSummary().getTotalSize());
        // Preview slot 2 stays invisible, as it does for a single group of two.
        assertEquals(View.INVISIBLE, similar.previewViews.get(2).getVisibility());
    }
}
