/*
 * Builds SQL WHERE fragments over MediaStore columns for file-path suffix and prefix matches, MIME
 * type prefixes and minimum sizes. Each caller-supplied value goes through escapeQuotes before it
 * is placed inside a quoted literal, and MEDIA_COLUMNS is the projection meant to be queried
 * alongside these filters.
 */
package app.media;

import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.HashSet;

public class MediaQueryBuilder {

    public static final String[] MEDIA_COLUMNS = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.TITLE
    };

    // Doubles single quotes so a value cannot end the SQL string literal.
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static String extensionsWhere(String... extensions) {
        // Null or empty input returns null, meaning no filter. For mp3 and wav the result is _data
        // LIKE '%.mp3' OR _data LIKE '%.wav'.
        if (extensions == null || extensions != null && extensions.length == 0) {
            return null;
        }

        String selection = "";
        for (int i = 0; i < extensions.length; i++) {
            if (i != 0) {
                selection += " OR ";
            }
            String extension = escapeQuotes(extensions[i]);
            selection += MediaStore.MediaColumns.DATA + " LIKE '%." + extension + "'";
        }

        return selection;
    }

    public static String pathPrefixWhere(String pathPrefix) {
        if (TextUtils.isEmpty(pathPrefix)) {
            return null;
        }

        // A prefix of /storage/Music gives _data LIKE '/storage/Music%', and an empty or null
        // prefix returns null.
        String selection = MediaStore.MediaColumns.DATA + " LIKE " + "'" + escapeQuotes(pathPrefix) + "%" + "'";
        return selection;
    }

    public static String pathPrefixAndExtensionsWhere(String prefix, String... extensions) {
        if (extensions == null || extensions != null && extensions.length == 0) {
            return null;
        }

        String selection = "";
        for (int i = 0; i < extensions.length; i++) {
            if (i != 0) {
                selection += " OR ";
            }

            String extension = escapeQuotes(extensions[i]);
            // No dot is added before the extension, so prefix /a and extension mp3 give _data LIKE
            // '/a%mp3'. Terms are joined by OR without outer parentheses.
            selection += MediaStore.MediaColumns.DATA + " LIKE " + "'" + escapeQuotes(prefix) + "%" + extension + "'";
        }

        return selection;
    }

    public static String mimeTypeOrExtensionsWhere(String mimeTypePrefix, HashSet<String> extensions) {
        String selection = MediaStore.MediaColumns.MIME_TYPE + " LIKE '" + escapeQuotes(mimeTypePrefix) + "%'";
        selection += " OR ";

        String extensionWhere = extensionsWhere(extensions.toArray(new String[]{}));
        // The extension terms are put in parentheses so they read as one group after the MIME
        // test, as in mime_type LIKE 'audio/%' OR (...).
        selection += "(" + extensionWhere + ")";

        return selection;
    }

    public static String sizeGreaterThanWhere(long sizeMin) {
        // The long is written as a plain number, so it needs no quoting.
        String selection = MediaStore.MediaColumns.SIZE + " > " + sizeMin;
        return selection;
    }
}
