/*
 * Checks the blur threshold of BlurDetector. Two paths have stored edge-pixel scores of 49 and 50,
 * and only the photo scored 49 may end up in results.
 */
package app.blur;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurDetectorTest {

    static BitmapBO photo(String path) {
        BitmapBO bitmap = new BitmapBO();
        bitmap.setPath(path);
        return bitmap;
    }

    @Test
    public void countsAPhotoWithFewerThan50EdgePixelsAsBlurry() {
        Context context = RuntimeEnvironment.getApplication();
        // Scores saved by an earlier scan: 49 and 50 edge pixels.
        context.getSharedPreferences("blurry_image_list", Context.MODE_PRIVATE).edit()
                .putLong("/dcim/a.jpg", 49).putLong("/dcim/b.jpg", 50).commit();
        BitmapBO a = photo("/dcim/a.jpg");
        BlurDetector detector = new BlurDetector(context);
        // Set to the number of photos passed to detect below.
        detector.setPendingCount(2);
        detector.detect(Arrays.asList(a, photo("/dcim/b.jpg")));
        // No file exists at either path, so the outcome rests on the stored scores: 49 is under
        // 50, and 50 is not.
        assertEquals(Collections.singletonList(a), detector.results);
    }
}
