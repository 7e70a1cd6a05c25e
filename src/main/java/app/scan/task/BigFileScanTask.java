package app.scan.task;

import a.q.a.a_2;
import a.q.a.a_2.a_3;
import a.q.b.b_2;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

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

/**
 * Finds files over 10 MiB by two routes, a media-store query and a walk of external storage, and
 * reports once both have finished.
 */
public class BigFileScanTask extends ScanTask<FileInfo> {

    public transient boolean cursorLoaded;

    public transient boolean filesWalked;

    public boolean resultsDelivered;

    public List<FileInfo> results;

    public int totalDirs = 1;

    public int dirsScanned;

    public ExecutorService executor;

    public int filesScanned;

    public long bigFileBytes;

    public int bigFileCount;

    public List<File> bigFiles = new ArrayList<>();

    public BigFileScanTask(AppCompatActivity activity, ScanProgress progress, ScanCallback callback) {
        super(activity, progress, callback);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        try {
            shutdownExecutor();
        } catch (Exception e) {
        }
    }

    @Override
    public void runScan() {
        startCursorLoader();
        startDirectoryWalk();
    }


    /**
     * Synchronized so that the two routes, finishing on different threads, each check both flags
     * under the same lock.
     */
    public synchronized void deliverIfReady() {
        if (cursorLoaded && filesWalked) {
            deliverResult(results);
        }
    }

    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public void startCursorLoader() {

        // Callback slots in order: create the loader, load finished, loader reset.
        a_3<Cursor> loaderCallbacks = new a_3<Cursor>() {
            @Override
            public a.q.b.c_2<Cursor> a(int id, Bundle args) {
                DebugLog.log("onCreateLoader");
                // 10 MiB = 1024 * 1024 * 10 = 10485760 bytes, the same limit the directory walk
                // uses.
                String where = MediaQueryBuilder.sizeGreaterThanWhere(1024L * 1024 * 10);
                DebugLog.log("selection=" + where);
                Uri uri = MediaStore.Files.getContentUri("external");
                return new b_2(
                        activity,
                        uri,
                        MediaQueryBuilder.MEDIA_COLUMNS,
                        where,
                        null,
                        MediaStore.MediaColumns.SIZE + " DESC");
            }

            @Override
            public void a(a.q.b.c_2<Cursor> loader, Cursor data) {
                DebugLog.log("onLoadFinished");
                // Guards against a second load-finished call on the same callbacks handing over
                // results again.
                if (resultsDelivered)
                    return;
                resultsDelivered = true;

                List<FileInfo> results = new ArrayList<>();

                List<FileInfo> parsed = null;
                parsed = FileQuery.queryFiles(loader.f(), data);

                results = parsed;

                cursorLoaded = true;
                BigFileScanTask.this.results = results;

                deliverIfReady();
            }

            @Override
            public void a(a.q.b.c_2<Cursor> loader) {
                DebugLog.log("onLoaderReset");
            }
        };

        // A new id on every start makes the manager create a fresh loader instead of reusing a
        // finished one.
        a_2.a(activity).a(
                (int) (System.currentTimeMillis() + new Random().nextInt()), //random to register different loader per start.
                null,
                loaderCallbacks
        );
    }

    public void startDirectoryWalk() {
        // The pool is created here, but the walk below runs recursively on the calling thread.
        executor = Executors.newFixedThreadPool(10);
        walkDirectory(Environment.getExternalStorageDirectory(), 1);
    }

    public void walkDirectory(File fromDirectory, double interval) {

        File[] files = fromDirectory.listFiles();
        if (files == null) {
            return;
        }

        // count subdirectories up front to know when every directory has been walked
        for (File f : files) {
            if (f.isDirectory()) {
                // totalDirs starts at 1 for the root, while dirsScanned only counts
                // subdirectories.
                totalDirs += 1;
            }
        }

        for (File file : files) {
            if (file.isDirectory()) {
                dirsScanned += 1;
                walkDirectory(file, 1);
            } else {
                filesScanned += 1;

                long fileLength = file.length();


                File currentFile = file;


                // Strictly greater than 10 MiB; a file of exactly 10485760 bytes is left out.
                if (currentFile != null && fileLength > 1024L * 1024 * 10) {

                    synchronized (bigFiles) {
                        bigFileCount += 1;
                        bigFileBytes += fileLength;
                        bigFiles.add(currentFile);
                        DebugLog.log("foundbig=" + bigFiles.size() + currentFile);
                    }
                }
            }
        }

        progress.setDirCount(dirsScanned + filesScanned);
        progress.setFileCount(bigFileCount);
        progress.setTotalBytes(bigFileBytes);
        progress.refresh();

        // Every nested call checks this, and only the one that scans the last counted directory
        // gets past it.
        if (dirsScanned >= totalDirs) {
            filesWalked = true;
            deliverIfReady();
        }
    }
}
