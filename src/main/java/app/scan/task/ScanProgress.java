/*
 * Holds the counters a scan writes through its setters and shows them in an optional panel of text
 * views and a circular progress bar. The setters only store values. refresh pushes them to the
 * views on the UI thread, at most once per 50 ms unless forced. Subclasses supply onStarted and
 * onFinished, which ScanTask calls before and after a scan. A panel id of 0, or a view missing
 * from the panel, leaves that view field null, and updateViews skips it.
 */
package app.scan.task;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.files.browse.FormatUtils;
import app.files.browse.PermissionChecker;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public abstract class ScanProgress<T> {

    /**
     * Time of the last accepted update. It starts at 0, so the first refresh always goes through.
     */
    public long startTime;

    public Activity activity;
    public long totalBytes;
    public String currentPath;
    public int fileCount;
    public int dirCount;
    public int otherCount;
    public int progressPercent;

    public TextView fileCountText;
    public TextView sizeText;
    public TextView dirCountText;
    public TextView otherCountText;
    public TextView pathText;

    public CircularProgressBar progressBar;

    public ScanProgress(Activity activity, int rootPanelResId) {
        this.activity = activity;

        // The views are looked up in the panel; without a panel (0) they stay null and are skipped.
        if (rootPanelResId != 0) {
            // The activity's current layout must contain this id; otherwise rootPanel is null and
            // the next line throws.
            ViewGroup rootPanel = (ViewGroup) activity.findViewById(rootPanelResId);
            fileCountText = rootPanel.findViewById(R.id.scan_filecount);
            sizeText = rootPanel.findViewById(R.id.scan_size);
            dirCountText = rootPanel.findViewById(R.id.scan_dircount);
            otherCountText = rootPanel.findViewById(R.id.scan_othercount);
            pathText = rootPanel.findViewById(R.id.scan_path);
            progressBar = rootPanel.findViewById(R.id.scan_progress);
        }
    }

    public void setFileCount(int count) {
        this.fileCount = count;
    }

    public void setDirCount(int count) {
        this.dirCount = count;
    }

    public void refresh() {
        updateViews(false);
    }

    public void setTotalBytes(long bytes) {
        this.totalBytes = bytes;
    }

    public abstract void onStarted();

    public abstract void onFinished();

    /**
     * Worked example: an update at t=1000 is accepted, one at t=1030 is dropped and one at t=1060
     * is accepted. The fields always hold the latest values, but if the final call is dropped the
     * views stay stale until the next accepted call.
     */
    public void updateViews(boolean force) {
        if (!force) { // limit updates to one per 50 milliseconds
            if (System.currentTimeMillis() - startTime < 50) {
                return;
            }
        }
        // The timestamp is taken on the calling thread, before the view update is posted.
        startTime = System.currentTimeMillis();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When hasPermission returns false, no view is updated.
                if (!PermissionChecker.hasPermission(activity)) {
                    return;
                }
                if (fileCountText != null) {
                    fileCountText.setText(fileCount + " files");
                }
                if (sizeText != null) {
                  sizeText.setText(FormatUtils.formatFileSize(activity, totalBytes));
                }
                if (dirCountText != null) {
                    dirCountText.setText(dirCount + "");
                }
                if (otherCountText != null) {
                    otherCountText.setText(otherCount + "");
                }
                if (pathText != null) {
                    // String concatenation turns a null path into the text "null".
                    pathText.setText(currentPath + "");
                }
                if (progressBar != null) {
                    progressBar.setProgress(progressPercent);
                }
            }
        });
    }

}
