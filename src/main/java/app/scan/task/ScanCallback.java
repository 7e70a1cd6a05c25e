/*
 * Receives the result list that ScanTask passes on in deliverResult.
 */
package app.scan.task;

import java.util.List;

public interface ScanCallback<T> {
    void onResult(List<T> result);
}
