/*
 * Finds files larger than 10 MiB on external storage by two routes that runScan starts together.
 * One is a MediaStore query run through a CursorLoader; the other is a recursive walk of the
 * storage root on a thread pool. Each route sets its own flag on the UI thread and calls
 * deliverIfReady. Only the later of the two calls sees both flags, adds walked files missing from
 * the media-store list, and hands the combined list to the callback. The walk updates the progress
 * counters as it goes, and cancel shuts the pool down.
 */
package app.scan.task;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.files.browse.DebugLog;
import app.files.browse.FileInfo;
import app.files.browse.FileQuery;
import app.media.MediaQueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BigFileScanTask extends ScanTask<FileInfo> {

    /**
     * Set on the UI thread when the media-store query finishes; delivery needs this flag and
     * filesWalked.
     */
    public transient boolean cursorLoaded;

    public transient boolean filesWalked;

    /**
     * Guards onLoadFinished so the loader's results are taken only once, even if the loader
     * delivers again.
     */
    public boolean resultsDelivered;

    /**
     * Media-store results, null until onLoadFinished runs. addWalkedFiles appends to this same
     * list.
     */
    public List<FileInfo> results;

    /**
     * Directory and file counters are written by the walk thread only.
     */
    public int dirsScanned;

    public ExecutorService executor;

    public int filesScanned;

    public long bigFileBytes;

    public int bigFileCount;

    /**
     * Filled by the walk while holding this list's lock. It is read after the walk has been
     * reported done.
     */
    public List<File> bigFiles = new ArrayList<>();

    public BigFileScanTask(AppCompatActivity activity, ScanProgress progress, ScanCallback callback) {
        super(activity, progress, callback);
    }

    @Override
    public void cancel() {
        super.cancel();
        try {
            // Any exception from shutting down the pool is swallowed, so cancel does not throw it.
            shutdownExecutor();
        } catch (Exception e) {
        }
    }

    @Override
    public void runScan() {
        // Both routes start at once; their order does not matter because delivery waits for both
        // flags.
        startCursorLoader();
        startDirectoryWalk();
    }


    public synchronized void deliverIfReady() {
        if (cursorLoaded && filesWalked) {
            addWalkedFiles();
            deliverResult(results);
        }
    }

    /**
     * Big files the walk found that the media store does not list join the results.
     */
    public void addWalkedFiles() {
        // Files are matched by exact path string. With 100 media-store results and 20 walked
        // files, this makes up to 2000 string comparisons.
        List<String> knownPaths = new ArrayList<>();
        for (FileInfo fileInfo : results) {
            knownPaths.add(fileInfo.getPath());
        }
        for (File file : bigFiles) {
            if (!knownPaths.contains(file.getPath())) {
                results.add(new FileInfo(file));
            }
        }
    }

    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public void startCursorLoader() {

        LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                DebugLog.log("onCreateLoader");
                // The threshold is computed in long arithmetic: 1024 * 1024 * 10 = 10,485,760
                // bytes, the same value the walk uses.
                String where = MediaQueryBuilder.sizeGreaterThanWhere(1024L * 1024 * 10);
                DebugLog.log("selection=" + where);
                // The "external" Files table lists every indexed file type, not only media.
                Uri uri = MediaStore.Files.getContentUri("external");
                // Largest files come first; the selection arguments are null because the condition
                // is already built into the string.
                return new CursorLoader(
                        activity,
                        uri,
                        MediaQueryBuilder.MEDIA_COLUMNS,
                        where,
                        null,
                        MediaStore.MediaColumns.SIZE + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                DebugLog.log("onLoadFinished");
                if (resultsDelivered)
                    return;
                resultsDelivered = true;

                List<FileInfo> results = new ArrayList<>();

                List<FileInfo> parsed = null;
                // The parsed list replaces the empty list created above.
                parsed = FileQuery.queryFiles(loader.getContext(), data);

                results = parsed;

                cursorLoaded = true;
                BigFileScanTask.this.results = results;

                deliverIfReady();
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                DebugLog.log("onLoaderReset");
            }
        };

        // initLoader reuses an existing loader that has the same id, so a fresh id is what makes
        // each run query anew. The cast wraps the sum into int range.
        LoaderManager.getInstance(activity).initLoader(
                (int) (System.currentTimeMillis() + new Random().nextInt()), //random to register different loader per start.
                null,
                loaderCallbacks
        );
    }

    public void startDirectoryWalk() {
        // The walk runs on the pool; its end is reported on the UI thread, where the media-store
        // route also ends.
        executor = Executors.newFixedThreadPool(10);
        // Only one task is submitted, so the whole recursive walk runs on a single pool thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                walkDirectory(Environment.getExternalStorageDirectory(), 1);
                // The walk is done once the outermost call returns.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filesWalked = true;
                        deliverIfReady();
                    }
                });
            }
        });
    }

    /**
     * Depth-first recursion. Directories whose listing returns null, such as unreadable ones, are
     * skipped. Each directory level updates the progress after its own loop, so progress is
     * refreshed once per directory visited.
     */
    public void walkDirectory(File fromDirectory, double interval) {

        File[] files = fromDirectory.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                dirsScanned += 1;
                walkDirectory(file, 1);
            } else {
                filesScanned += 1;

                long fileLength = file.length();


                File currentFile = file;


                // The comparison is strict, so a file of exactly 10,485,760 bytes is not counted.
                if (currentFile != null && fileLength > 1024L * 1024 * 10) {

                    // The count, byte total and list change together under the list's lock.
                    synchronized (bigFiles) {
                        bigFileCount += 1;
                        bigFileBytes += fileLength;
                        bigFiles.add(currentFile);
                        DebugLog.log("foundbig=" + bigFiles.size() + currentFile);
                    }
                }
            }
        }

        // The directory count shown is directories plus files examined so far. refresh drops calls
        // that arrive within 50 ms of the last update.
        progress.setDirCount(dirsScanned + filesScanned);
        progress.setFileCount(bigFileCount);
        progress.setTotalBytes(bigFileBytes);
        progress.refresh();
    }
}
