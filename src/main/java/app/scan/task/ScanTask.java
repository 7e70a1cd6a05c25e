/*
 * Base class for scans. execute calls the progress object's onStarted, then the subclass's
 * runScan. The subclass calls deliverResult when it is done, which calls onFinished and then hands
 * the list to the callback. A null progress or callback is skipped, and cancel does nothing at
 * this level.
 */
package app.scan.task;

import androidx.appcompat.app.AppCompatActivity;

import app.files.browse.DebugLog;

import java.util.List;

public abstract class ScanTask<T> {

    public ScanProgress progress;

    public ScanCallback callback;

    public AppCompatActivity activity;

    public ScanTask(AppCompatActivity activity, ScanProgress progress, ScanCallback<List<T>> callback) {
        this.progress = progress;
        this.activity = activity;
        this.callback = callback;
    }

    public void deliverResult(List<T> results) {
        if (progress != null) {
            progress.onFinished();
        }
        if (callback != null) {
            callback.onResult(results);
        }
    }

    public void cancel() {
    }

    public abstract void runScan();

    public void execute() {
        DebugLog.log("scan task start");
        if (progress != null) {
            progress.onStarted();
        }
        runScan();
    }

}
