/*
 * Asks for storage permission when created, then runs a big-file scan at most once per instance
 * and shows the results in the scan panel. startScan builds a ScanProgress bound to the scan-panel
 * views, then hands it to a BigFileScanTask along with this activity as the callback. The finished
 * list comes back to onResult, which sums the file sizes and pushes the count and total into that
 * same progress object. The shared fields tie these steps together: scanner lets the back press
 * cancel the running task, and scanProgress is what onResult writes to.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.os.Bundle;

import app.files.browse.FileInfo;
import app.scan.task.BigFileScanTask;
import app.scan.task.ScanCallback;
import app.scan.task.ScanProgress;
import app.scan.task.ScanTask;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.util.List;

public class BigFileScanActivity extends MyActivity_WithREADWRITE_Permission implements ScanCallback<FileInfo> {

    public ScanTask scanner;
    public ScanProgress scanProgress;
    /**
     * Set once in startScan and never reset, so later calls return without starting a second task.
     */
    public boolean scanStarted;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // scanner stays null until startScan runs, so a back press before that only finishes the
        // activity.
        if (scanner != null)
            scanner.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkPermissions();
    }

    @Override
    public void startScan() {
        if (scanStarted)
            return;

        scanStarted = true;
        // The progress shows in the views of the scan panel; the result comes to onResult.
        scanProgress = new ScanProgress(this, R.id.scanpanel) {
            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished() {

            }
        };
        scanner = new BigFileScanTask(this, scanProgress, this);
        scanner.execute();
    }

    /**
     * Shows the number and total size of the files the scan found.
     */
    @Override
    public void onResult(List<FileInfo> result) {
        // Summed as a long so totals past 2 GB don't wrap; files of 1, 2 and 3 MB give 6 MB. An
        // empty list gives a count and total of 0.
        long totalBytes = 0;
        for (FileInfo fileInfo : result) {
            totalBytes += fileInfo.getSize();
        }
        scanProgress.setFileCount(result.size());
        scanProgress.setTotalBytes(totalBytes);
        scanProgress.updateViews(true);
    }

    public void checkPermissions() {
        requestStoragePermission();
    }

    @Override
    public boolean keepsSystemBars() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_scan;
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onPermissionGranted() {

    }
}
