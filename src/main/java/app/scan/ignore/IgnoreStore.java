/*
 * Stores a set of integer file ids per cleaner in the private "bigfile_new" preferences, under the
 * cleaner's runtime class name. The constructor reads the stored string into ignoredIds. save
 * overwrites that string from a list of FileInfo but does not change ignoredIds, so only a later
 * instance sees the new ids. isNotIgnored checks ids against the list loaded at construction.
 */
package app.scan.ignore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.bigfile.ui.AbstractCleanItem;
import app.files.browse.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class IgnoreStore {

    public SharedPreferences prefs;

    public List<Integer> ignoredIds;

    // class name of the cleaner these ids belong to
    public String prefsKey;

    public IgnoreStore(Context context, AbstractCleanItem cleaner) {
        ignoredIds = new ArrayList<>();
        prefs = context.getSharedPreferences("bigfile_new", Context.MODE_PRIVATE);
        prefsKey = cleaner.getClass().getName();

        // The stored form is ids followed by ';', such as "12;40;", which splits into "12" and
        // "40" because split drops trailing empties. A missing key gives "", which splits into one
        // empty token that the check below skips.
        String[] ids = prefs.getString(prefsKey, "").split(";");
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
                // A token that is not a whole number makes parseInt throw a NumberFormatException
                // out of the constructor.
                ignoredIds.add(Integer.parseInt(id));
            }
        }
    }

    public boolean isEmpty() {
        return ignoredIds.isEmpty();
    }

    public void save(List<FileInfo> ignoredFiles) {

        if (ignoredFiles == null) {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        for (FileInfo fileInfo : ignoredFiles) {
            // Ids 0 and -1 are never written.
            if (fileInfo.getId() != 0 && fileInfo.getId() != -1) {
                buffer.append(fileInfo.getId() + ";");

            }
        }

        // Replaces the whole entry; a list with no writable ids stores "".
        prefs.edit().putString(prefsKey, buffer.toString()).apply();
    }

    public boolean isNotIgnored(FileInfo fileInfo) {

        // The result is false for an empty id list and for null input. It is true only when ids
        // exist and this file's id is not among them.
        if (ignoredIds.size() == 0) {
            return false;
        }

        if (fileInfo != null) {
            return !ignoredIds.contains(fileInfo.getId());
        } else {
            return false;
        }
    }

}
