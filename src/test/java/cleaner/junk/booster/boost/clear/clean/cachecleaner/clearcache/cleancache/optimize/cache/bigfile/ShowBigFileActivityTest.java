/*
 * Tests ShowBigFileActivity, the screen a file card on the main screen opens. It covers the tabs
 * (new, all, by type, by folder, by extension), sorting, selection totals, the detail panel and
 * its open intent, previews, deletion, and how deletions reach the cards. Most tests create sparse
 * files with big() and let a CardHost main screen scan them. open() waits until the card has
 * counted the expected files, then opens the screen from that card. setUp clears static lists on
 * ShowBigFileActivity and MainActivity2, which outlive any one activity. The helpers bind rows as
 * the list would, and waitFor drives the main looper until background results show.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.bigfile.ui.AbstractCleanItem;
import app.bigfile.ui.ApkFileType;
import app.bigfile.ui.DownloadFileType;
import app.bigfile.ui.LargeFileType;
import app.bigfile.ui.ScreenshotFileType;
import app.files.browse.FileInfo;
import app.files.browse.FormatUtils;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CardHost;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class ShowBigFileActivityTest {
    /**
     * One mebibyte in bytes; big() sizes files in these units.
     */
    private static final long MB = 1024L * 1024;

    /**
     * Set by open() or by a test; host.back and host.find need the same host that opened the
     * screen.
     */
    private CardHost host;

    @Before
    public void setUp() {
        // deletedItems is static and collects deleted paths, so each test must start it empty.
        MainActivity2.deletedItems.clear();
        ShowBigFileActivity.preloadedFiles = new ArrayList<>();
        ShowBigFileActivity.hasPreloadedFiles = false;
    }

    @Test
    public void bigFilesCardOpensWithTitleTabsRowsAndNewMarks() throws Exception {
        // A 20 MB file with a modified time of 3000 s.
        File video = big("Movies/a.mp4", 20, 3000);
        // The shadow retriever reports a 65000 ms duration for this path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        big("Download/b.zip", 12, 2000);
        big("Download/c.iso", 15, 1000);
        // The card's count of 3 shows that the 1 MB file is below the size limit.
        big("Download/small.bin", 1, 1000);
        // a.mp4 and b.zip were seen on an earlier visit; c.iso is new.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Media store ids of files already seen are stored under the card class name, each
        // followed by ";". commit writes at once, so the screen reads the stored ids.
        RuntimeEnvironment.getApplication().getSharedPreferences("bigfile_new", Context.MODE_PRIVATE).edit()
                .putString(LargeFileType.class.getName(), idOf("Movies/a.mp4") + ";" + idOf("Download/b.zip") + ";").commit();

        ShowBigFileActivity screen = open(LargeFileType.class, 3);
        assertEquals(screen.getString(R.string.bigfiles), text(screen, R.id.title));
        // Only visible texts are collected, in layout order; the "1" is the number of new files.
        assertEquals(Arrays.asList(screen.getString(R.string.newfile), "1", screen.getString(R.string.allfiles),
                screen.getString(R.string.type), screen.getString(R.string.dir), screen.getString(R.string.extension)),
                texts(screen.findViewById(R.id.tl_3)));
        assertEquals(1, screen.newFileList.getAdapter().getItemCount());
        assertEquals("c.iso", text(row(screen.newFileList, 0), R.id.name));
        assertEquals(3, screen.allFileList.getAdapter().getItemCount());
        View first = row(screen.allFileList, 0);
        assertEquals("a.mp4", text(first, R.id.name));
        assertEquals(FormatUtils.formatFileSize(screen, 20 * MB), text(first, R.id.size));
        // The date is built from the same seconds times 1000 that big() set.
        assertEquals(FormatUtils.formatDateTime(3000 * 1000), text(first, R.id.date));
        assertEquals("MP4", text(first, R.id.fileextension));
        TextView length = first.findViewById(R.id.videolength);
        // The duration is filled in later, so the test waits until the view is shown.
        waitFor(() -> length.getVisibility() == View.VISIBLE);
        assertEquals(FormatUtils.formatDuration(65000), length.getText().toString());
    }

    @Test
    public void typeFolderAndExtensionTabsGroupTheFiles() throws Exception {
        big("Movies/a.mp4", 20, 1000);
        big("Movies/b.mkv", 11, 1000);
        big("Download/c.zip", 16, 1000);
        big("Download/d.zip", 17, 1000);
        // All four files, including the 11 MB one, count.
        ShowBigFileActivity screen = open(LargeFileType.class, 4);

        View archives = row(screen.typeList, 0);
        assertEquals(screen.getString(R.string.zip_archive), text(archives, R.id.name));
        // The two zip files, 16 + 17 = 33 MB, come first in every grouping, ahead of the videos at
        // 20 + 11 = 31 MB.
        assertEquals("2", text(archives, R.id.num));
        assertEquals(FormatUtils.formatFileSize(screen, 33 * MB), text(archives, R.id.size));
        assertEquals(2, screen.typeList.getAdapter().getItemCount());
        View download = row(screen.dirList, 0);
        assertEquals("Download", text(download, R.id.name));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download").getPath(), text(download, R.id.path));
        assertEquals(2, screen.dirList.getAdapter().getItemCount());
        assertEquals("zip", text(row(screen.extensionList, 0), R.id.name));
        // There are three extensions: mp4, mkv and zip.
        assertEquals(3, screen.extensionList.getAdapter().getItemCount());
    }

    @Test
    public void sortChoiceReordersTheListAndIsKeptForTheNextVisit() throws Exception {
        big("Download/a.bin", 20, 1000);
        big("Download/b.bin", 12, 3000);
        big("Download/c.bin", 15, 2000);
        ShowBigFileActivity screen = open(LargeFileType.class, 3);
        assertEquals(Arrays.asList("b.bin", "c.bin", "a.bin"), titles(screen.preloadedFiles));

        screen.findViewById(R.id.sort).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The sort dialog offers six orders.
        assertEquals(6, choices.getAdapter().getCount());
        // Choice 4 puts the names in A to Z order.
        choices.performItemClick(null, 4, 4);
        idle();
        assertEquals(Arrays.asList("a.bin", "b.bin", "c.bin"), titles(screen.preloadedFiles));
        assertEquals("a.bin", text(row(screen.allFileList, 0), R.id.name));

        screen.handleBack();
        host.back();
        LargeFileType card = host.find(LargeFileType.class);
        // The card's items are re-sorted with order 0 before reopening, so the A to Z order seen
        // next must come from the kept choice, not from the card.
        FileInfo.sortFiles(card.items, 0);
        ShowBigFileActivity again = host.open(card, ShowBigFileActivity.class).get();
        assertEquals(Arrays.asList("a.bin", "b.bin", "c.bin"), titles(again.preloadedFiles));
    }

    @Test
    public void aSortChosenBeforeTheFirstResultIsApplied() throws Exception {
        big("Download/a.bin", 20, 1000);
        big("Download/b.bin", 12, 3000);
        // Built directly because there is nothing to wait for: the screen must start before it has
        // any result.
        host = new CardHost();
        // The static cleanItem is the card the screen reads when it is built without one.
        ShowBigFileActivity.cleanItem = host.card(LargeFileType.class);
        // Without storage access yet the screen waits and has no result.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        ShowBigFileActivity screen = Robolectric.buildActivity(ShowBigFileActivity.class).setup().get();
        screen.findViewById(R.id.sort).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        idle();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Granting and delivering the result starts the scan, and the result arrives already
        // sorted by the earlier choice.
        screen.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // allFilesAdapter stays null until the first result is shown.
        waitFor(() -> screen.allFilesAdapter != null);
        assertEquals(Arrays.asList("a.bin", "b.bin"), titles(screen.preloadedFiles));
    }

    @Test
    public void theSixSortOrders() throws Exception {
        big("Download/a.bin", 20, 1000);
        big("Download/b.bin", 12, 3000);
        big("Download/c.bin", 15, 2000);
        ShowBigFileActivity screen = open(LargeFileType.class, 3);
        // Each row lists the expected titles for sort choice 0 to 5, with a, b and c at 20, 12 and
        // 15 MB and 1000, 3000 and 2000 s.
        String[][] expected = {{"a.bin", "c.bin", "b.bin"}, {"b.bin", "c.bin", "a.bin"}, {"b.bin", "c.bin", "a.bin"},
                {"a.bin", "c.bin", "b.bin"}, {"a.bin", "b.bin", "c.bin"}, {"c.bin", "b.bin", "a.bin"}};
        for (int order = 0; order < 6; order++) {
            // Called directly, without the dialog.
            screen.onSortChanged(order);
            assertEquals(Arrays.asList(expected[order]), titles(screen.preloadedFiles));
            // The "other" bucket of the categories must follow the same order as the main list.
            assertEquals(Arrays.asList(expected[order]), titles(screen.fileCategories.otherBucket.files));
        }
    }

    @Test
    public void selectOneThenAllOfASectionAndGoBack() throws Exception {
        big("Movies/a.mp4", 20, 3000);
        big("Movies/b.mp4", 12, 2000);
        big("Download/c.zip", 15, 1000);
        ShowBigFileActivity screen = open(LargeFileType.class, 3);

        // Row 2 is c.zip, so 15 MB appears in the delete bar.
        check(row(screen.allFileList, 2));
        assertEquals(1, screen.selectedFiles.size());
        assertEquals(FormatUtils.formatFileSize(screen, 15 * MB), text(screen, R.id.deletetext));
        check(row(screen.allFileList, 2));
        // A second tap unticks c.zip, and the delete text hides when nothing is selected.
        assertEquals(View.GONE, screen.findViewById(R.id.deletetext).getVisibility());
        check(row(screen.allFileList, 2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.deletetext).getVisibility());
        // The third tap ticks c.zip again and the fourth unticks it, so nothing is selected before
        // the next step.
        check(row(screen.allFileList, 2));

        // The first type row holds the two videos and opens them in the sub list.
        row(screen.typeList, 0).findViewById(R.id.clickablearea).performClick();
        assertEquals(View.VISIBLE, ((View) screen.findViewById(R.id.sub_recycleview).getParent()).getVisibility());
        assertEquals(screen.getString(R.string.video), text(screen, R.id.title));
        CheckBox checkAll = screen.findViewById(R.id.checkall);
        checkAll.performClick();
        assertEquals(2, screen.selectedFiles.size());
        // Check-all in the sub list selects only that section: 20 + 12 = 32 MB.
        assertEquals(FormatUtils.formatFileSize(screen, 32 * MB), text(screen, R.id.deletetext));

        screen.handleBack();
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.sub_recycleview).getParent()).getVisibility());
        assertEquals(screen.getString(R.string.bigfiles), text(screen, R.id.title));
        // Back on the main list, check-all covers all three files: 20 + 12 + 15 = 47 MB.
        checkAll.performClick();
        assertEquals(3, screen.selectedFiles.size());
        assertEquals(FormatUtils.formatFileSize(screen, 47 * MB), text(screen, R.id.deletetext));
    }

    @Test
    public void detailPanelShowsThePathAndOpenSendsAReadableUri() throws Exception {
        File file = big("Download/b.zip", 12, 1000);
        ShowBigFileActivity screen = open(LargeFileType.class, 1);

        // A tap on the row's clickable area opens the detail panel instead of changing the
        // selection.
        row(screen.allFileList, 0).findViewById(R.id.clickablearea).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottominfo).getVisibility());
        assertEquals("b.zip", text(screen, R.id.bottomname));
        assertEquals(file.getParent(), text(screen, R.id.bottompath));

        screen.findViewById(R.id.openfile).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type follows the .zip extension.
        assertEquals("application/zip", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content", view.getData().getScheme());
        // Querying the shared URI returns one row, so the URI resolves to the file.
        try (Cursor row = screen.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void tappingAVideoOfASectionPagesThroughThatSection() throws Exception {
        big("Movies/a.mp4", 20, 3000);
        File b = big("Movies/b.mp4", 12, 2000);
        big("Download/c.zip", 15, 1000);
        ShowBigFileActivity screen = open(LargeFileType.class, 3);
        row(screen.typeList, 0).findViewById(R.id.clickablearea).performClick();

        // Row 1 of the video section is b.mp4. The preview gets only the section's two videos, not
        // c.zip.
        row(screen.subTypeList, 1).findViewById(R.id.clickablearea).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ImagePreviewActivity.imageInfoList.size());
        assertEquals(b.getPath(), ImagePreviewActivity.currentImageInfo.getFilePath());
        assertTrue(ImagePreviewActivity.currentImageInfo.isVideo());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotGridShowsThumbnailsAndPreviewsTheTappedOne() throws Exception {
        // Robolectric keeps the public folders apart from the storage root; on a device they are in it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        File[] shots = new File[2];
        for (int i = 0; i < 2; i++) {
            shots[i] = new File(Environment.getExternalStorageDirectory(), "Pictures/ScreenShots/s" + i + ".png");
            shots[i].getParentFile().mkdirs();
            // Two 64 by 64 PNGs, red and blue, stand in as screenshots.
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(shots[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // s0 is given the later time (2000000 ms) and s1 the earlier (1000000 ms).
            shots[i].setLastModified((2 - i) * 1000000L);
        }
        ShowBigFileActivity screen = open(ScreenshotFileType.class, 2);
        // The thumbnail loads later, so it is read from the row the list actually displays rather
        // than from a freshly bound one.
        View cell = shown(screen.allFileList, 1);
        ImageView thumbnail = cell.findViewById(R.id.icon);
        waitFor(() -> thumbnail.getDrawable() != null && thumbnail.getVisibility() == View.VISIBLE);

        cell.findViewById(R.id.clickablearea).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ImagePreviewActivity.imageInfoList.size());
        assertEquals(shots[1].getPath(), ImagePreviewActivity.currentImageInfo.getFilePath());
    }

    @Test
    public void deleteAfterConfirmationUpdatesStorageMediaStoreAndCards() throws Exception {
        big("Movies/a.mp4", 20, 2000);
        File b = big("Download/b.zip", 12, 1000);
        ShowBigFileActivity screen = open(LargeFileType.class, 2);
        // The downloads card also lists b.zip, so deleting it here must update that card as well.
        DownloadFileType downloads = host.card(DownloadFileType.class);
        assertEquals(Arrays.asList("b.zip"), titles(downloads.items));

        // Row 1 is b.zip, the older and smaller file.
        check(row(screen.allFileList, 1));
        screen.findViewById(R.id.bottomcard).performClick();
        // Tapping the bottom card first shows a confirmation list with the selected size.
        assertEquals(View.VISIBLE, ((View) screen.findViewById(R.id.selected_confirm_recycleview).getParent()).getVisibility());
        assertEquals(FormatUtils.formatFileSize(screen, 12 * MB), text(screen, R.id.confirmbarsize));
        screen.findViewById(R.id.doconfirm).performClick();
        // Deletion runs in the background until the result animation shows.
        waitFor(() -> screen.findViewById(R.id.lottieviewresult).getVisibility() == View.VISIBLE);

        assertFalse(b.exists());
        // The file's row must be gone from the media store too.
        try (Cursor rows = screen.getContentResolver().query(Uri.parse("content://media/external/file"), null,
                "_data = ?", new String[]{b.getPath()}, null)) {
            assertEquals(0, rows.getCount());
        }
        assertEquals(Arrays.asList(b.getPath()), MainActivity2.deletedItems);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bigfileresult).getVisibility());
        assertEquals(Arrays.asList("a.mp4"), titles(screen.preloadedFiles));

        screen.findViewById(R.id.result_ok).performClick();
        screen.handleBack();
        host.back();
        LargeFileType large = host.find(LargeFileType.class);
        // The large-file card is left with only a.mp4's 20 MB.
        assertEquals(20 * MB, large.getSummary().getTotalSize());
        assertEquals(0, downloads.items.size());
        assertEquals(0, downloads.getSummary().getCount());
    }

    @Test
    public void obsoleteApkCardDeletesWithoutConfirmation() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File(testConfig().getProperty("android_resource_apk")).toPath(), apk.toPath());
        ShowBigFileActivity screen = open(ApkFileType.class, 1);
        // The obsolete archive is selected as soon as the screen opens.
        assertEquals(1, screen.selectedFiles.size());
        ImageView appIcon = shown(screen.allFileList, 0).findViewById(R.id.icon);
        waitFor(() -> appIcon.getDrawable() != null && appIcon.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.bottomcard).performClick();
        // With this card the confirmation list stays hidden and deletion starts at once.
        assertEquals(View.GONE, ((View) screen.findViewById(R.id.selected_confirm_recycleview).getParent()).getVisibility());
        waitFor(() -> !apk.exists() && screen.findViewById(R.id.bigfileresult).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutHandedFilesTheScreenScansStorage() throws Exception {
        big("Movies/a.mp4", 20, 1000);
        big("Download/b.zip", 12, 1000);
        // walked.bin (11 MB) counts and small.bin does not, giving the 3 files checked below.
        big("Download/walked.bin", 11, 1000);
        big("Download/small.bin", 1, 1000);
        host = new CardHost();
        AbstractCleanItem card = host.card(LargeFileType.class);
        // The media store does not know walked.bin: only the walk of the storage finds it.
        Robolectric.setupContentProvider(PartialStore.class, "media");

        ShowBigFileActivity.cleanItem = card;
        ShowBigFileActivity screen = Robolectric.buildActivity(ShowBigFileActivity.class).setup().get();
        waitFor(() -> screen.allFilesAdapter != null);
        assertEquals(3, screen.allFileList.getAdapter().getItemCount());
        assertTrue(titles(screen.preloadedFiles).contains("walked.bin"));
        // The loading view is hidden once the result is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());

        // walked.bin has no media-store row: Open shares it through the app's file provider.
        screen.showDetailPanel(screen.preloadedFiles.get(titles(screen.preloadedFiles).indexOf("walked.bin")));
        screen.findViewById(R.id.openfile).performClick();
        Uri shared = shadowOf(screen).getNextStartedActivity().getData();
        try (Cursor row = screen.getContentResolver().query(shared, null, null, null, null)) {
            assertEquals(1, row.getCount());
        }
    }

    @Test
    public void oneExtensionHasOneColour() throws Exception {
        big("Download/b.iso", 12, 1000);
        ShowBigFileActivity screen = open(LargeFileType.class, 1);
        TextView extension = row(screen.allFileList, 0).findViewById(R.id.fileextension);
        // The extension badge's fill colour must match the top stripe of that extension's row.
        int rowColour = ((GradientDrawable) extension.getBackground()).getColor().getDefaultColor();
        View top = row(screen.extensionList, 0).findViewById(R.id.topcolor);
        assertEquals(rowColour, ((ColorDrawable) top.getBackground()).getColor());
    }

    @Test
    public void aFileThatCannotBeDeletedKeepsItsMediaRowAndStaysListed() throws Exception {
        File keep = big("Download/keep.zip", 12, 2000);
        File gone = big("Download/gone.zip", 15, 1000);
        ShowBigFileActivity screen = open(LargeFileType.class, 2);
        // Registered after the screen has loaded, so only the delete calls made by the deletion
        // are recorded.
        RecordingStore store = Robolectric.setupContentProvider(RecordingStore.class, "media");
        // Index 1 is gone.zip, the file with the earlier time.
        int goneId = screen.preloadedFiles.get(1).getId();
        check(row(screen.allFileList, 0));
        check(row(screen.allFileList, 1));
        // keep.zip turns into a folder with a file in it, which File.delete cannot remove.
        assertTrue(keep.delete() && new File(keep, "inside").mkdirs());

        screen.findViewById(R.id.bottomcard).performClick();
        screen.findViewById(R.id.doconfirm).performClick();
        waitFor(() -> screen.findViewById(R.id.lottieviewresult).getVisibility() == View.VISIBLE);
        assertFalse(gone.exists());
        // Only gone.zip's row id reaches the media store's delete.
        assertEquals(Arrays.asList(String.valueOf(goneId)), store.deletedIds);
        assertEquals(Arrays.asList(gone.getPath()), MainActivity2.deletedItems);
        // keep.zip stays listed and the selection is emptied.
        assertEquals(Arrays.asList("keep.zip"), titles(screen.preloadedFiles));
        assertTrue(screen.selectedFiles.isEmpty());
    }

    /** Taps the card of that class on a new main screen once it lists count files. */
    private ShowBigFileActivity open(Class<? extends AbstractCleanItem> type, int count) throws Exception {
        // Each call builds a new host and stores it for later back and find calls.
        host = new CardHost();
        AbstractCleanItem card = host.card(type);
        waitFor(() -> card.getSummary().getCount() == count);
        ShowBigFileActivity screen = host.open(card, ShowBigFileActivity.class).get();
        // Gives the new screen one second of looper time to lay out its lists.
        idle();
        return screen;
    }

    /**
     * setLength makes a file of mb mebibytes without writing its bytes, then sets its modified
     * time to the given seconds. It is package-visible so BigFileScanActivityTest can use it too.
     */
    static File big(String path, long mb, long seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(mb * MB);
        }
        file.setLastModified(seconds * 1000);
        return file;
    }

    /**
     * Returns the media store _id of the file at that path under storage, as a string, which is
     * the form stored in the bigfile_new preferences.
     */
    private static String idOf(String path) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://media/external/file"), new String[]{"_id"}, "_data = ?",
                new String[]{new File(Environment.getExternalStorageDirectory(), path).getPath()}, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /** A row of the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created for the view type at that position and bound the way the list
        // binds it. The returned view is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The row the list shows on screen. */
    private static View shown(RecyclerView list, int position) {
        // Works only for a position the list has laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void check(View row) {
        ((CheckBox) row.findViewById(R.id.check)).performClick();
    }

    private static String text(ShowBigFileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth first and collects the text of each visible TextView. A hidden TextView
     * is skipped, but the children of a hidden group are still read.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static List<String> titles(List<FileInfo> files) {
        List<String> titles = new ArrayList<>();
        for (FileInfo file : files) {
            titles.add(file.getTitle());
        }
        return titles;
    }

    private static void idle() {
        // Advances the looper clock by one second, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Runs the main looper, its clock too, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 s of real time. Each round runs 50 ms of looper time and sleeps 10 ms
        // so background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static Properties testConfig() throws Exception {
        Properties config = new Properties();
        // Loads the properties file that names the app's resource package.
        try (InputStream in = ShowBigFileActivityTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return config;
    }

    /** The media store without the files named walked.bin. */
    public static class PartialStore extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The filter is ANDed onto any given selection, which is wrapped in parentheses so an
            // OR inside it cannot bypass the exclusion.
            return super.query(uri, projection, selection == null ? "_data NOT LIKE '%walked.bin'"
                    : "(" + selection + ") AND _data NOT LIKE '%walked.bin'", args, sortOrder);
        }
    }

    /** The media store, noting the ids of the rows the app deletes. */
    public static class RecordingStore extends MediaStoreProvider {
        /**
         * Holds the ids in the order the deletes arrive.
         */
        final List<String> deletedIds = new ArrayList<>();

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The app passes row ids as selection arguments, so each delete call's arguments are
            // recorded before the real delete runs.
            deletedIds.addAll(Arrays.asList(args));
            return super.delete(uri, selection, args);
        }
    }
}
