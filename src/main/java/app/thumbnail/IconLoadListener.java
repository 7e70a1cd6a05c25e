/*
 * Callback pair through which a thumbnail or icon load reports its outcome.
 */
package app.thumbnail;

public interface IconLoadListener {
    void onSuccess();
    void onFailure();
}
