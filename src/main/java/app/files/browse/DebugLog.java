/*
 * Writes debug messages to Logcat under one fixed tag, but only while the static enabled flag is
 * set; null messages and null lists are ignored.
 */
package app.files.browse;

import android.util.Log;

import java.util.List;

public class DebugLog {
    public static boolean enabled;

    public static void log(String msg) {
        if (enabled && msg != null) {
            Log.d("aaa", msg);
        }
    }

    public static void logListSize(String msg, List data) {
        if (!enabled || data == null) {
            return;
        }

        // Blank lines set each list dump apart from earlier output, and logList then prints every
        // non-null element after the size.
        log("\n\n");
        log(msg);
        log("size=" + data.size());
    }

    public static void logList(String msg, List data) {
        if (!enabled || data == null) {
            return;
        }

        logListSize(msg, data);
        log("\n\n");

        for (Object datum : data) {
            if (datum != null) {
                log(datum.toString());
            }
        }
    }


}
