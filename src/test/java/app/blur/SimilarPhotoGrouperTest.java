/*
 * Tests SimilarPhotoGrouper and PerceptualHash directly, without any card. The first test checks
 * that time alone keeps photos out of a group. The second checks that the number of differing hash
 * bits the hasher accepts depends on the gap between shots.
 */
package app.blur;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotoGrouperTest {
    /**
     * A fixed timestamp in milliseconds keeps the gaps between the seeded shots exact.
     */
    static final long T = 1700000000000L;

    static BitmapBO photo(File file) {
        // Filled as the card fills it: the time goes in through setDate, the grouper reads getTime.
        BitmapBO bitmap = new BitmapBO();
        bitmap.setPath(file.getPath());
        bitmap.setDate(file.lastModified());
        bitmap.setSize(file.length());
        return bitmap;
    }

    /**
     * Builds a grouper on the application context, groups the photos, and returns its results
     * field, which holds the groups found.
     */
    static List<PhotoGroup> group(BitmapBO... photos) {
        SimilarPhotoGrouper grouper = new SimilarPhotoGrouper(RuntimeEnvironment.getApplication());
        grouper.groupSimilar(Arrays.asList(photos));
        return grouper.results;
    }

    @Test
    public void keepsShotsMoreThan90SecondsApartOutOfAGroup() {
        // b is 91 s before a, just past the 90 s window, so no group forms even though both images
        // are sharp.
        BitmapBO a = photo(Photos.sharp("a.jpg", T, false, false));
        BitmapBO b = photo(Photos.sharp("b.jpg", T - 91000, false, false));
        assertTrue(group(a, b).isEmpty());
    }

    @Test
    public void toleratesMoreDifferingBitsTheCloserTheShots() {
        // The hashes are 64 ints each, one per bit, and other differs from hash in its first 18
        // positions.
        int[] hash = new int[64];
        int[] other = new int[64];
        Arrays.fill(other, 0, 18, 1);
        PerceptualHash hasher = new PerceptualHash();
        // 18 differing bits pass at a 3000 ms gap but fail at 3001 ms, so the tolerance steps down
        // right after 3 s.
        assertTrue(hasher.isSimilar(hash, other, 3000));
        assertFalse(hasher.isSimilar(hash, other, 3001));
        // Clearing the first 16 positions leaves 2 differing bits, which are still accepted at a
        // 60 s gap.
        Arrays.fill(other, 0, 16, 0);
        assertTrue(hasher.isSimilar(hash, other, 60000));
    }
}
