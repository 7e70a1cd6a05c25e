import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.bigfile.ui.AbstractCleanItem;
import app.files.browse.FormatUtils;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.EmptyActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as the host would: `mvn -B test -Dtest=Start [-Dstart.storage=DIR]`. DIR is copied
 * into the emulated external storage; the launcher activity is started, the activity it opens is
 * followed, the storage permission is granted as a user would, and once the cards' scans end each
 * card's title, size and count are printed and the window is saved in target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Registers the media provider under the "media" authority, so MediaStore queries resolve
        // in the test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // as on a device, the public folders (DCIM, Pictures...) lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The empty default means nothing is copied and the scans run over empty storage.
        String storage = System.getProperty("start.storage", "");
        if (!storage.isEmpty()) {
            copy(new File(storage).toPath(), Environment.getExternalStorageDirectory().toPath());
        }

        // The launcher only forwards, so the test follows the intent it started; a launcher that
        // starts nothing leaves next null.
        Activity launcher = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Class<? extends Activity> nextClass =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing next keeps any extras the launcher put on the intent.
        Activity activity = Robolectric.buildActivity(nextClass, next).setup().get();

        // Null when the activity asked for no permission, and then the grant step is skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // PERMISSION_GRANTED is 0, so a fresh int array reports every requested permission as
            // granted.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }

        MainActivity2 main = (MainActivity2) activity;
        // Capped at 60 s so a scan that never finishes ends the wait instead of hanging the build.
        long end = System.currentTimeMillis() + 60000;
        while (!scansEnded(main) && System.currentTimeMillis() < end) {
            idleFor(50);
        }
        // One more second lets UI updates posted at the end of the scans run before the cards are
        // read.
        idleFor(1000);

        for (AbstractCleanItem card : main.tasks) {
            // A card with no summary prints as 0 bytes and 0 items.
            long size = card.getSummary() == null ? 0 : card.getSummary().getTotalSize();
            int count = card.getSummary() == null ? 0 : card.getSummary().getCount();
            // Columns: title left-aligned in 20, size right-aligned in 10, count in 5.
            System.out.printf("%-20s %10s %5d%n", main.getString(card.getTitleRes()),
                    FormatUtils.formatFileSize(main, size), count);
        }
        save(main.getWindow().getDecorView());
    }

    /** Every card is done and the cards' executor has no work left. */
    private static boolean scansEnded(MainActivity2 main) {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) main.executor;
        // An empty task list counts as not ended, so the wait cannot finish before the cards
        // exist.
        boolean ended = !main.tasks.isEmpty() && executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
        for (AbstractCleanItem card : main.tasks) {
            ended &= card.isDone;
        }
        return ended;
    }

    /** Runs the main looper while the background threads work, for about millis. */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // do-while runs the looper at least once, even for a zero wait.
        do {
            // idle runs the tasks posted to the main looper; the sleep gives the background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk yields each folder before its contents, so a target's parent exists
            // before the copy.
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Resolved as a string, so the source and target paths need not share a
                // file-system provider.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Draws the window into target/screens/main.png (the build folder the test classes are in). */
    private static void save(View window) throws Exception {
        // The window must already be laid out; createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // robolectric.properties lies in the test classes folder, so two parents up is the build
        // folder.
        File build = new File(Start.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
        File png = new File(build, "screens/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }
}
