package app.blur;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import media.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test photos drawn as JPEGs under DCIM/Camera, and a wait for the cards' background work. */
public final class Photos {
    /**
     * Every test photo is this size, so hashes and file sizes compare like with like.
     */
    static final int W = 320, H = 240;

    /** Registers the media store and grants storage access, as a device with photos has. */
    public static void setUpStorage() {
        // Robolectric puts the public folders (DCIM) elsewhere; on a device they are under the root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A sharp photo: a dark and a light half under a 16 px checker. Patched adds a small white
     * corner (a near-identical shot); inverted gives the negative (a distinct one).
     */
    public static File sharp(String name, long time, boolean patched, boolean inverted) {
        int[] pixels = new int[W * H];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Left half 80 and right half 170, each plus or minus 70, gives 10/150 and
                // 100/240. All values stay within 0..255, so the inversion below needs no
                // clamping.
                int v = (x < W / 2 ? 80 : 170) + ((x / 16 + y / 16) % 2 == 0 ? 70 : -70);
                // The 12 by 12 white corner changes little of the image.
                if (patched && x < 12 && y < 12) {
                    v = 255;
                }
                pixels[y * W + x] = grey(inverted ? 255 - v : v);
            }
        }
        return write(name, time, pixels);
    }

    /** A blurred photo: a smooth gradient with no edge. */
    public static File blurred(String name, long time) {
        int[] pixels = new int[W * H];
        for (int i = 0; i < pixels.length; i++) {
            // The grey level rises from 0 at x = 0 to 319 * 255 / 320 = 254 at the right edge,
            // with no step anywhere.
            pixels[i] = grey((i % W) * 255 / W);
        }
        return write(name, time, pixels);
    }

    static int grey(int v) {
        return Color.rgb(v, v, v);
    }

    static File write(String name, long time, int[] pixels) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, W, H, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Set only after the stream has closed, so the write does not overwrite the chosen time.
        file.setLastModified(time);
        return file;
    }

    /** Runs the main looper until the condition holds; loaders and scans post back to it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Background scans get 30 s before the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs callbacks the loaders posted. The sleep gives their worker threads time
            // to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
