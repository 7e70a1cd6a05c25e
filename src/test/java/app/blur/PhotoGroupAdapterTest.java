/*
 * Covers two cases. The first is PhotoGroupAdapter's select-all rule, which leaves the largest
 * photo of each group unselected. The second is how a recycled PhotoGridAdapter cell treats the
 * photo it showed before.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoGroupAdapterTest {

    static BitmapBO photo(long size, boolean checked) {
        BitmapBO bitmap = new BitmapBO();
        // The path comes from the size, so each test photo is distinct, for example /dcim/300.jpg.
        bitmap.setPath("/dcim/" + size + ".jpg");
        bitmap.setSize(size);
        bitmap.setChecked(checked);
        return bitmap;
    }

    static PhotoGroup group(long... sizes) {
        List<BitmapBO> bitmaps = new ArrayList<>();
        for (long size : sizes) {
            bitmaps.add(photo(size, false));
        }
        PhotoGroup group = new PhotoGroup();
        group.setBitmaps(bitmaps);
        return group;
    }

    @Test
    public void selectAllKeepsTheLargestPhotoOfEachGroup() {
        PhotoGroupAdapter adapter = new PhotoGroupAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(group(100, 300, 200), group(50, 70))));
        adapter.selectAll(true);
        List<Long> selected = new ArrayList<>();
        for (BitmapBO bitmap : adapter.getSelectedBitmaps()) {
            selected.add(bitmap.getSize());
        }
        // From 100, 300 and 200, the 300 is kept and the rest come largest first. From the second
        // group 70 is kept and 50 is selected.
        assertEquals(Arrays.asList(200L, 100L, 50L), selected);

        // Removing the three selected photos leaves 300 and 70, one per group. SimPicActivity
        // shows that state as its empty view.
        adapter.removeBitmaps(adapter.getSelectedBitmaps());
        assertTrue(adapter.isSingleItemPerGroup());
        adapter.selectAll(false);
        assertTrue(adapter.getSelectedBitmaps().isEmpty());
    }

    @Test
    public void aReusedGridCellLeavesThePreviousPhotoSelected() {
        BitmapBO checked = photo(100, true);
        BitmapBO unchecked = photo(200, false);
        PhotoGridAdapter grid = new PhotoGridAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(checked, unchecked));
        PhotoGridAdapter.PhotoViewHolder holder = grid.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        grid.onBindViewHolder(holder, 0);
        // The same holder is rebound from the checked photo to the unchecked one, as happens when
        // a RecyclerView reuses a cell.
        grid.onBindViewHolder(holder, 1);
        // Resetting the checkbox for the new photo must not clear the old photo's selection.
        assertTrue(checked.isChecked());
        assertFalse(holder.cb.isChecked());
    }
}
