/*
 * Robolectric tests that drive the main cleaning screen end to end. They write sized files into
 * the emulated external storage, grant or refuse the storage permissions, build the activity and
 * wait until its background scans settle before checking each card's count, size and click target.
 * setUp resets the static purchase flag and deleted-path list on MainActivity2 because static
 * fields outlive a single test. The helpers build on each other: write makes sized files, idleFor
 * pumps the main looper in real time, waitForScans polls the pool and the cards, and startGranted
 * joins permission, setup and waiting. Further tests cover the rate dialog, ads and purchase
 * promo, back press, refresh on return, and the older grid screen.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bigfile.ui.AbstractCleanItem;
import app.cache.ui.CacheScanTask;
import app.files.browse.FileInfo;
import app.files.browse.FormatUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Both storage permissions are requested and granted as a pair, so a request is expected to
     * carry STORAGE.length, that is 2, entries.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the media provider under the "media" authority so MediaStore queries made
        // during scans resolve inside Robolectric.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Makes public-directory lookups return the external storage root, so both ways of finding
        // folders see the same tree of test files.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // These statics keep their values from the previous test in the same JVM, so each test
        // starts unpaid with nothing marked deleted.
        MainActivity2.purchased = false;
        MainActivity2.deletedItems.clear();
    }

    /**
     * Creates a file of exactly bytes length under external storage and returns it so a test can
     * delete it later. setLength sizes the file without writing data, so the 11 MiB fixtures cost
     * little to create.
     */
    private static File write(String path, long bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Without the parent folders, RandomAccessFile throws FileNotFoundException for nested
        // paths such as Download/sub/x.bin.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    /**
     * Runs queued main-looper work again and again for at least millis of wall-clock time. The 10
     * ms sleep lets background scan threads post their results in between. The do-while idles once
     * even when millis is 0.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Until every card is done and the shared executor has no work left. */
    private static void waitForScans(List<AbstractCleanItem> cards, ExecutorService executor)
            throws InterruptedException {
        // Expects the activity's executor to be a ThreadPoolExecutor; any other ExecutorService
        // throws ClassCastException here.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        // A 20 second cap ends the loop when a scan never finishes, so the test fails on its
        // asserts instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        boolean ended = false;
        while (!ended && System.currentTimeMillis() < end) {
            idleFor(20);
            // Each pass idles first so results posted to the main thread are applied before
            // checking. Work is done only when no thread is active, the queue is empty and every
            // card reports isDone.
            ended = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            for (AbstractCleanItem card : cards) {
                ended &= card.isDone;
            }
        }
        idleFor(800); // the size counters animate for 700 ms
    }

    /**
     * Grants storage before setup so the activity scans as it is created. It then blocks until the
     * activity's own task list and executor are idle, and returns the controller so tests can
     * drive later lifecycle steps.
     */
    private ActivityController<MainActivity2> startGranted() throws InterruptedException {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        waitForScans(controller.get().tasks, controller.get().executor);
        return controller;
    }

    /**
     * Returns the card whose getOrder equals the container id, or null when none matches.
     */
    private static AbstractCleanItem card(MainActivity2 main, int containerId) {
        for (AbstractCleanItem card : main.tasks) {
            if (card.getOrder() == containerId) {
                return card;
            }
        }
        return null;
    }

    private static int count(MainActivity2 main, int containerId) {
        // A missing card, or a card without a summary, makes this throw NullPointerException
        // instead of reading 0.
        return card(main, containerId).getSummary().getCount();
    }

    @Test
    public void launcherOpensMainScreenWhichScansOnceStorageIsGranted() {
        // The launcher screen is expected to finish at once and start MainActivity2.
        EmptyActivity launcher = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(STORAGE.length, request.requestedPermissions.length);
        // Without permission no cards are built yet.
        assertTrue(main.tasks.isEmpty());

        // refused for good: the help dialog that leads to the settings
        main.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After both permissions are refused, the latest dialog must be the help text that leads
        // to the settings, and still no cards exist.
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.help_content),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        assertTrue(main.tasks.isEmpty());

        shadowOf(app).grantPermissions(STORAGE);
        // new int[2] holds two zeros, and 0 equals PERMISSION_GRANTED, so this call reports both
        // permissions granted and cards are built.
        main.onRequestPermissionsResult(request.requestCode, STORAGE, new int[2]);
        assertFalse(main.tasks.isEmpty());
    }

    @Test
    public void everyCardIsBuiltInItsContainerAndCountsItsFiles() throws Exception {
        write("Download/setup.tmp", 1200);
        write("Download/app.log", 800);
        write("Download/a.zip", 3000);
        write("Download/sub/x.bin", 2000);
        write("Pictures/ScreenShots/s1.mp4", 1500);
        write("DCIM/.thumbnails/t1.dat", 700);
        write("DCIM/camera/v1.mp4", 5000);
        write("Movies/clip.mp4", 6000);
        // 11L << 20 is 11 MiB (11,534,336 bytes), the only file large enough for the single count
        // expected on bigfilecontainer.
        write("Movies/big.bin", 11L << 20);
        write("Music/song.mp3", 4000);
        write("Documents/report.pdf", 1500);
        write("bluetooth/b.dat", 900);
        // EmptyDir must appear on the empty-folder card. The empty Android/data/x/cache folder
        // must not be listed there.
        new File(Environment.getExternalStorageDirectory(), "EmptyDir").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Android/data/x/cache").mkdirs();
        File installedApk = write("apks/installed.apk", 100);
        File newApk = write("apks/new.apk", 100);
        // installed.apk names a package installed at the same version 7, while new.apk names a
        // package that is not installed; each of the two APK cards expects a count of 1.
        installPackage("com.example.installed", 7);
        archive(installedApk, "com.example.installed", 7);
        archive(newApk, "com.example.new", 1);
        // The clip gives the clipboard card its one item.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("t", "copied"));

        MainActivity2 main = startGranted().get();

        // 22 cards are expected. Each is inflated as the single child of its own container, whose
        // view id equals the card's getOrder, and each has finished scanning.
        assertEquals(22, main.tasks.size());
        for (AbstractCleanItem card : main.tasks) {
            assertEquals(1, card.getContainer().getChildCount());
            assertEquals(card.getOrder(), card.getContainer().getId());
            assertTrue(card.isDone);
        }
        assertEquals(1, count(main, R.id.contenttainer1));
        assertEquals(1, count(main, R.id.contenttainer2));
        assertEquals(1, count(main, R.id.screenshotcontainer));
        assertEquals(1, count(main, R.id.contenttainer4));
        assertEquals(1, count(main, R.id.apknotinstalledcontainer));
        assertEquals(1, count(main, R.id.containerclipboard));
        assertEquals(1, count(main, R.id.contenttainer5));
        assertEquals(1, count(main, R.id.contenttainer6));
        assertEquals(1, count(main, R.id.cameravideocontainer));
        assertEquals(1, count(main, R.id.apkcontainer));
        assertEquals(2, count(main, R.id.appvideocontainer));
        assertEquals(1, count(main, R.id.appdownloadcontainer));
        assertEquals(1, count(main, R.id.bigfilecontainer));
        assertEquals(3, count(main, R.id.downloadcontainer));
        assertEquals(1, count(main, R.id.bluetoothcontainer));
        assertEquals(1, count(main, R.id.audiocontainer));
        boolean emptyDirFound = false;
        // contenttainer3 lists folders, so its items are checked by path suffix rather than by
        // count.
        for (FileInfo folder : card(main, R.id.contenttainer3).items) {
            emptyDirFound |= folder.getPath().endsWith("/EmptyDir");
            assertFalse(folder.getPath().endsWith("/cache"));
        }
        assertTrue(emptyDirFound);

        View temp = card(main, R.id.contenttainer1).getContainer();
        // The temp card shows the formatted size of its 1200 bytes and the count "1". This works
        // only because waitForScans waited out the counter animation.
        assertEquals(FormatUtils.formatFileSize(app, 1200), ((TextView) temp.findViewById(R.id.size)).getText().toString());
        assertEquals("1", ((TextView) temp.findViewById(R.id.num)).getText().toString());
        View videos = card(main, R.id.appvideocontainer).getContainer();
        // With two videos the preview card and the first picture are shown, while the third
        // picture slot is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, videos.findViewById(R.id.screenshotpreviewcard).getVisibility());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.screenshotpic1).getVisibility());
        assertEquals(View.INVISIBLE, videos.findViewById(R.id.screenshotpic3).getVisibility());

        // a tap on a card with files opens its screen
        for (AbstractCleanItem card : main.tasks) {
            // Only cards with a summary and at least one file are tapped. Each tap must start that
            // card's activity class, read back in order with getNextStartedActivity.
            if (card.getSummary() != null && card.getSummary().getCount() > 0) {
                card.getContainer().getChildAt(0).performClick();
                assertEquals(card.getActivityClass().getName(),
                        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /**
     * Registers a package at the given version code with the shadow package manager, so scans find
     * it installed.
     */
    private void installPackage(String name, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Makes the shadow package manager return this info when the APK at that path is parsed.
     * nonLocalizedLabel gives it a label without needing resources.
     */
    private void archive(File apk, String name, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = name;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    @Test
    public void beforeAndroid7TheMemoryCardComesFirst() {
        // Built without permission, so tasks is empty and index 0 holds the first card addTasks
        // adds.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is patched to M (23) only around addTasks and restored in finally, so later
        // tests see the real level even if addTasks throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            main.addTasks();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(main.tasks.get(0) instanceof CacheScanTask);
        assertEquals(R.id.memorycard, main.tasks.get(0).getOrder());
    }

    @Test
    public void withoutACameraFolderTheCameraVideoCardIsEmpty() throws Exception {
        // Only one video exists, outside any DCIM/camera folder.
        write("Movies/clip.mp4", 6000);

        MainActivity2 main = startGranted().get();

        // no DCIM/camera folder: no camera videos (not every file)
        assertEquals(0, count(main, R.id.cameravideocontainer));
    }

    @Test
    public void unpaidUserGetsNoCrownAndAdsThatFallBackToTheBanner() throws Exception {
        // An unpaid user sees no crown, the native ad helper records a failure, a banner is
        // created, both native ad containers stay empty and no interstitial is loaded. Tapping the
        // promo opens Vip.
        MainActivity2 main = startGranted().get();

        assertFalse(MainActivity2.purchased);
        assertEquals(View.GONE, main.findViewById(R.id.vip).getVisibility());
        assertTrue(main.nativeAdHelper.failed);
        assertNotNull(main.bannerAd);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.nativeadcontainer)).getChildCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.nativeadcontainer2)).getChildCount());
        assertFalse(main.interstitialAd1.isLoaded());

        main.findViewById(R.id.vipcontainer).performClick();
        assertEquals(Vip.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Takes the latest dialog to be the rate dialog and sets the given stars on its RatingBar.
     * Callers then expect a thanks dialog to replace it.
     */
    private MainActivity2 startAndRate(float stars) throws Exception {
        MainActivity2 main = startGranted().get();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
        return main;
    }

    @Test
    public void rateDialogComesOnceOnTheEleventhStartAndFiveStarsOpenTheStore() throws Exception {
        // Seeding 9 makes the first start here the tenth, which shows no dialog, and the next
        // start the eleventh, which shows it.
        app.getSharedPreferences("setting", 0).edit().putInt("succcount", 9).apply();
        startGranted();
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity2 main = startAndRate(5);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.thanksfor5stars) + "\n\n" + app.getString(R.string.thanksfor5stars2),
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        // button1 is the positive button. Idling runs the click's posted work before the started
        // intent is checked for this package's store page.
        thanks.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(main).getNextStartedActivity().getData().toString());

        // A further start must show no new dialog, so the count of shown dialogs stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        startGranted();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fewerStarsOnlyThank() throws Exception {
        // Seeding 10 makes this start the eleventh, so the rate dialog appears at once.
        app.getSharedPreferences("setting", 0).edit().putInt("succcount", 10).apply();
        MainActivity2 main = startAndRate(3);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.thanksrate),
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        // With three stars, the positive button only closes the thanks dialog and starts nothing.
        thanks.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backPressWithNoAdLoadedEndsTheAppAtOnce() throws Exception {
        MainActivity2 main = startGranted().get();
        // With no ad loaded, back press kills the process. ShadowProcess records the kill instead
        // of ending the JVM.
        main.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void returningZeroesCleanedCardRecountsPartlyCleanedAndDropsDeletedPaths() throws Exception {
        write("Download/setup.tmp", 1200);
        File zip = write("Download/a.zip", 3000);
        File big = write("Movies/big.bin", 11L << 20);
        write("Movies/big2.bin", 12L << 20);
        ActivityController<MainActivity2> controller = startGranted();
        MainActivity2 main = controller.get();
        // The freed-space bar stays hidden until something has been cleaned.
        assertEquals(View.GONE, main.findViewById(R.id.increasebar).getVisibility());

        // back from the temp files screen, which cleaned them all
        card(main, R.id.contenttainer1).isSelected = true;
        controller.pause().stop().restart().resume();
        idleFor(1000);
        assertEquals(0, count(main, R.id.contenttainer1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.increasebar).getVisibility());
        assertEquals("+ " + FormatUtils.formatFileSize(app, 1200),
                ((TextView) main.findViewById(R.id.increasetext)).getText().toString());

        // back from the big files screen, which deleted one big file and the zip of another list
        AbstractCleanItem bigFiles = card(main, R.id.bigfilecontainer);
        // The big-files card loses big.bin from its items and is flagged checked, and the file
        // leaves the disk as a real delete would.
        bigFiles.items.removeIf(file -> file.getPath().equals(big.getPath()));
        bigFiles.setChecked(true);
        big.delete();
        // The zip path is recorded in deletedItems, as a deletion made from another list, so other
        // cards must drop it too.
        MainActivity2.deletedItems.add(zip.getPath());
        zip.delete();
        controller.pause().stop().restart().resume();
        idleFor(1000);

        // big2.bin (12 MiB) remains, so one big file is left, and downloadcontainer keeps only
        // setup.tmp. The refresh must also drain deletedItems.
        assertEquals(1, count(main, R.id.bigfilecontainer));
        assertEquals(0, count(main, R.id.contenttainer5));
        assertEquals(1, count(main, R.id.downloadcontainer));
        assertTrue(MainActivity2.deletedItems.isEmpty());
        // the counter at the top adds up what was freed
        assertEquals("+ " + FormatUtils.formatFileSize(app, 1200 + (11L << 20)),
                ((TextView) main.findViewById(R.id.increasetext)).getText().toString());
    }

    @Test
    public void olderGridScreenShowsItsThreeCardsAndScansThem() throws Exception {
        write("Documents/report.pdf", 1500);
        write("Download/sub/x.bin", 2000);
        shadowOf(app).grantPermissions(STORAGE);

        MainActivity grid = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForScans(grid.items, grid.executor);

        assertEquals(3, ((RecyclerView) grid.findViewById(R.id.menu)).getChildCount());
        assertEquals(1, grid.items.get(0).getSummary().getCount());
        assertEquals(1, grid.items.get(2).getSummary().getCount());
    }
}
