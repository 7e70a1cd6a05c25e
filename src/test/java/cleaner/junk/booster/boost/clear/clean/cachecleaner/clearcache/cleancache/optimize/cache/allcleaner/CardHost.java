package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import app.bigfile.ui.AbstractCleanItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import media.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen as the user meets it (storage allowed), for the clean screen tests. */
public final class CardHost {
    /**
     * Kept so open and back can take the main screen through its lifecycle.
     */
    public final ActivityController<MainActivity2> controller;
    public final MainActivity2 main;

    public CardHost() {
        // Storage access and the media store are set up before the activity is built, so its cards
        // can scan during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        main = controller.get();
    }

    /**
     * Writes that many zero bytes.
     */
    public static File write(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // Background work gets 20 s before the test fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs callbacks posted in the same pass that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The card of that class on the main screen. */
    public <T extends AbstractCleanItem> T find(Class<T> type) {
        // Only an exact class matches; a subclass of the type is not returned.
        for (AbstractCleanItem item : main.tasks) {
            if (item.getClass() == type) {
                return type.cast(item);
            }
        }
        fail("no card " + type.getName());
        // Never reached, because fail throws.
        return null;
    }

    /** The card of that class, once its scan has a result. */
    public <T extends AbstractCleanItem> T card(Class<T> type) throws Exception {
        final T item = find(type);
        waitFor(() -> item.isDone && item.getSummary() != null);
        return item;
    }

    /** Taps the card and starts the screen it asked for, the main screen stopped behind it. */
    public <A extends Activity> ActivityController<A> open(AbstractCleanItem card, Class<A> screen) {
        // The card is tapped through the first view in its container.
        card.getContainer().getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The main screen is paused and stopped, as it is when another screen covers it.
        controller.pause().stop();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Back on the main screen after the clean screen finished. */
    public void back() {
        // Restart, start and resume as on returning, so MainActivity2.onRestart runs.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
