package app.blur;

/**
 * Callback receiving a result as a type code and a string.
 */

public interface ResultCallback {

    /**
     * Receives a type code together with a string flag.
     */
    void onResult(int type, String flag);

}
