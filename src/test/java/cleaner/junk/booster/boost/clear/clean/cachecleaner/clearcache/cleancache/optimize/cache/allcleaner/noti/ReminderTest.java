/*
 * Tests the periodic junk reminder. A boot broadcast arms an alarm, and the alarm's receiver
 * enqueues work for notifyAlarm's JobIntentService. That work totals junk through SizeGetter and
 * posts a notification with the size and the count of apps with a cache. Further tests cover where
 * the notification's tap leads, the BootReceiver interval, which files and package caches
 * SizeGetter counts, and the case with nothing to report. setUp resets static state that outlives
 * a test and registers a fresh media store under the "media" authority.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache.CacheTaskTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        // JobIntentService keeps the first test's JobScheduler in a static map
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        alarmManager = app.getSystemService(AlarmManager.class);
        notificationManager = app.getSystemService(NotificationManager.class);
        // The static manager is reset so notifyAlarm looks up this test's NotificationManager
        // again.
        notifyAlarm.notificationManager = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Writes a file of the given number of zero bytes under the external storage root, creating
     * the parent folders first.
     */
    private static File write(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private void idle() {
        // Runs everything queued on the main looper, such as broadcast receivers and posted work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the work notifyAlarm enqueued, as JobScheduler would. */
    private void runEnqueuedWork() {
        // Job 1000 must be pending before the work is run. onHandleWork is then called directly on
        // the test thread, as the scheduler would call it.
        assertNotNull(shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(1000));
        Robolectric.setupService(notifyAlarm.myservice_oreo.class).onHandleWork(new Intent());
    }

    @Test
    public void bootAlarmPostsJunkNotificationWithSizeAndCount() throws Exception {
        // The .tmp and .log files add 1200 + 800 = 2000 bytes, and the app installed below adds
        // the 3000 given to CacheTaskTest.install, which makes the 5000 checked below. notes.txt
        // adds nothing.
        write("Download/setup.tmp", 1200);
        write("Download/app.log", 800);
        write("Download/notes.txt", 5000);
        CacheTaskTest.install("com.example.game", "Game", "level.bin", 3000);

        // The boot broadcast makes the receiver schedule the alarm. Idling runs the receiver, then
        // the next scheduled alarm is fired.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        idle();
        runEnqueuedWork();

        Notification notification = shadowOf(notificationManager).getNotification(0);
        // contentView is a RemoteViews, so it is inflated into a real view to read its texts.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(Formatter.formatFileSize(app, 5000),
                ((TextView) view.findViewById(R.id.size)).getText().toString());
        // one app has a cache
        assertEquals("1", ((TextView) view.findViewById(R.id.num)).getText().toString());
        // the fired alarm re-armed itself
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void tapOnNotificationOpensMainScreenWhichRecreatesAndClearsIt() {
        // The arguments are the size text, a colour string and the app count.
        notifyAlarm.showNotification(app, "2 kB", "#E84E40", 1);
        Notification notification = shadowOf(notificationManager).getNotification(0);
        // The shadow returns the intent the notification's PendingIntent was built from.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity2.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("noti", false));

        // Starting the main screen with the "noti" extra removes notification 0.
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class, tap).setup();
        assertNull(shadowOf(notificationManager).getNotification(0));

        MainActivity2 first = main.get();
        // Delivering the same tap again while the screen is open makes it recreate itself. Idling
        // lets that happen, and a new instance proves it.
        main.newIntent(tap);
        idle();
        assertNotSame(first, main.get());
    }

    @Test
    public void intervalIsThreeAndAHalfHoursFromTheLastSetAndMinusOneCancels() {
        // The default interval is 3 h 30 min = 12600000 ms.
        assertEquals(3 * 3600000L + 1800000L, BootReceiver.getInterval(app));

        BootReceiver.setInterval(app, BootReceiver.getInterval(app));
        idle();
        // The alarm is timed from "lastclean" in the "settings" preferences. The delay must equal
        // the interval, with up to one minute of slack for time spent in the test.
        long last = app.getSharedPreferences("settings", 0).getLong("lastclean", -1);
        long delay = shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime - last;
        assertTrue(delay >= 12600000L && delay < 12600000L + 60000L);

        // An interval of -1 cancels the alarm and schedules nothing.
        BootReceiver.setInterval(app, -1);
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void sizeSumsThumbnailsTempLogAndObsoleteApksOnly() throws Exception {
        // Thumbnail files count at any depth under DCIM/.thumbnails: 1000 bytes at the top and 500
        // in a subfolder.
        File thumbnails = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        new File(thumbnails, "big").mkdirs();
        Files.write(new File(thumbnails, "a.jpg").toPath(), new byte[1000]);
        Files.write(new File(thumbnails, "big/b.jpg").toPath(), new byte[500]);
        // the app's own package archive: same version as installed, so obsolete
        Properties config = new Properties();
        // The properties file on the test classpath names the app's resource package, which is
        // copied in as an archive of the installed version.
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        File obsolete = write("Download/old.apk", 0);
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), obsolete.toPath(), StandardCopyOption.REPLACE_EXISTING);
        write("Download/a.tmp", 200);
        write("Download/b.temp", 300);
        write("Download/c.log", 400);
        // d.txt (7000 bytes) and broken.apk (900 zero bytes) are left out of the total.
        write("Download/d.txt", 7000);
        write("Download/broken.apk", 900);
        // This replaces the provider from setUp with one that keeps every cursor it returns.
        KeepingStore store = Robolectric.setupContentProvider(KeepingStore.class, "media");

        // 1000 + 500 + 200 + 300 + 400 = 2400 bytes, plus the size of the copied archive.
        assertEquals(1000 + 500 + 200 + 300 + 400 + obsolete.length(), new SizeGetter().getCacheSize(app));
        // SizeGetter must close every cursor it opened.
        assertFalse(store.cursors.isEmpty());
        for (Cursor cursor : store.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** The media store, keeping the cursors it hands out. */
    public static class KeepingStore extends MediaStoreProvider {
        /**
         * Holds the cursors in the order the queries arrived.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The real query runs first, and its cursor is recorded before being returned.
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void packageCachesCountOnlyAbove26KbBeforeOreo() throws Exception {
        // The app's own package has a 30 KB cache. The second package has exactly 26 KB, which
        // sits on the threshold and must not count.
        PackageStats big = new PackageStats(app.getPackageName());
        big.cacheSize = 30 * 1024;
        PackageStats small = new PackageStats("com.example.small");
        small.cacheSize = 26 * 1024;
        PackageInfo smallApp = new PackageInfo();
        smallApp.packageName = "com.example.small";
        smallApp.applicationInfo = new ApplicationInfo();
        smallApp.applicationInfo.packageName = "com.example.small";
        shadowOf(app.getPackageManager()).addPackage(smallApp, small);
        // The app's own PackageInfo is read back and added again so it carries the stats.
        shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo(app.getPackageName(), 0), big);
        // cacheCount is static and keeps its value between tests, so it is reset before counting.
        SizeGetter.cacheCount = 0;

        // the service thread waits for the answers, which arrive on another thread
        final long[] total = {-1};
        // getPackageCacheSizes blocks until the stats answers arrive through the main looper.
        // Running it on another thread lets this thread keep idling the looper; the one-element
        // array carries the result out of the lambda.
        Thread service = new Thread(() -> {
            try {
                total[0] = SizeGetter.getPackageCacheSizes(app);
            } catch (NoSuchMethodException e) {
                throw new AssertionError(e);
            }
        });
        service.start();
        // The loop idles the looper, then waits up to 10 ms for the thread, until it ends.
        while (service.isAlive()) {
            idle();
            service.join(10);
        }

        // Only the 30 KB cache is summed, and only one package is counted.
        assertEquals(30 * 1024, total[0]);
        assertEquals(1, SizeGetter.cacheCount);
    }

    @Test
    public void nothingToCleanPostsNoNotification() {
        // The receiver is called directly, with empty storage and no app caches.
        new notifyAlarm().onReceive(app, new Intent(app, notifyAlarm.class));
        runEnqueuedWork();

        assertNull(shadowOf(notificationManager).getNotification(0));
    }
}
