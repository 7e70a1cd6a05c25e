package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.os.Bundle;

import app.scan.task.BigFileScanTask;
import app.scan.task.ScanProgress;
import app.scan.task.ScanTask;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

public class BigFileScanActivity extends MyActivity_WithREADWRITE_Permission {

    public ScanTask scanner;
    public ScanProgress scanCallback;
    public boolean scanStarted;

    @Override
    public void onBackPressed() {
        // The task is touched only after the superclass handles back, and only if a scan was
        // started.
        super.onBackPressed();
        if (scanner != null)
            scanner.onPrepare();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkPermissions();
    }

    @Override
    public void startScan() {
        // The flag makes startScan idempotent, so a second call while a task exists never creates
        // another BigFileScanTask.
        if (scanStarted)
            return;

        scanStarted = true;
        scanCallback = new ScanProgress(this, 0) {
            @Override
            public void onScanStart() {

            }

            @Override
            public void onScanEnd() {

            }
        };
        // The third argument is passed as null; the callback created above is the only listener
        // the task receives.
        scanner = new BigFileScanTask(this, scanCallback, null);
        scanner.execute();
    }

    /**
     * Scanning is not started here; it depends on the permission flow in the base class.
     */
    public void checkPermissions() {
        requestStoragePermission();
    }

    @Override
    public boolean isFullscreen() {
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
