/*
 * Checks that IconLoader.loadAppIcon fills an ImageView with the app's icon through Glide. The
 * view is given a fixed size, and the main looper is polled until a drawable appears.
 */
package app.thumbnail;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconLoaderTest {

    @After
    public void tearDown() {
        // Tears down the Glide singleton after each test, so no state carries over to the next
        // one.
        Glide.tearDown();
    }

    @Test
    public void appIconLoadsThroughTheRegisteredIconLoader() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageView icon = new ImageView(activity);
        activity.setContentView(icon);
        // Glide waits for the target view to have a size before loading, so the view is measured
        // and laid out at 96 × 96.
        icon.measure(View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        icon.layout(0, 0, 96, 96);

        IconLoader.loadAppIcon(activity, icon, activity.getApplicationInfo());
        // Polls for up to about 5 s, idling the main looper, where Glide delivers the loaded
        // drawable.
        for (int i = 0; i < 250 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(icon.getDrawable());
    }
}
