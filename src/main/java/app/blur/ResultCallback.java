package app.blur;

/**
 * Callback receiving a count and a formatted size.
 */

public interface ResultCallback {

    /**
     * Receives the number of selected items together with their total size as text.
     */
    void onResult(int count, String sizeText);

}
