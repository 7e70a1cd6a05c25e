/*
 * Tests the way from a tap in the photo grid to ImagePreviewActivity. Tapping the second of three
 * photos starts a preview that pages over all three and opens at index 1. The delete button stays
 * hidden unless the static ImagePreviewActivity.showDelete is set. Deleting then removes only the
 * current photo's file and its page. Native graphics mode lets Photos.sharp write real images.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.blur.PhotoGridAdapter;
import app.blur.Photos;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewActivityTest {

    @Test
    public void opensAtTheTappedPhotoAndDeletesOnlyWhenAsked() {
        List<BitmapBO> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The timestamps step back one second per photo.
            File file = Photos.sharp(i + ".jpg", 1700000000000L - i * 1000, i == 1, false);
            BitmapBO photo = new BitmapBO();
            photo.setPath(file.getPath());
            photo.setSize(file.length());
            photos.add(photo);
        }
        // A bare Activity hosts the adapter so the started intent can be read from its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoGridAdapter grid = new PhotoGridAdapter(activity, photos);
        PhotoGridAdapter.PhotoViewHolder holder = grid.onCreateViewHolder(new FrameLayout(activity), 0);
        // Binding position 1 makes the holder's tap refer to the middle photo.
        grid.onBindViewHolder(holder, 1);
        holder.image.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, next).setup().get();
        // The pager holds all three photos, not just the tapped one.
        assertEquals(3, preview.pager.getAdapter().getCount());
        assertEquals(1, preview.pager.getCurrentItem());
        assertEquals(View.GONE, preview.findViewById(R.id.delete).getVisibility());

        // A new preview is built after setting the flag, because the first one was built with it
        // off.
        ImagePreviewActivity.showDelete = true;
        preview = Robolectric.buildActivity(ImagePreviewActivity.class, next).setup().get();
        preview.findViewById(R.id.delete).performClick();
        assertFalse(new File(photos.get(1).getPath()).exists());
        // The next photo's file is untouched.
        assertTrue(new File(photos.get(2).getPath()).exists());
        assertEquals(2, preview.pager.getAdapter().getCount());
    }
}
