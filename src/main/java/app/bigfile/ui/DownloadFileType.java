/*
 * Narrows the media category to the download folder in external storage. getSelection asks the
 * media query for every path under that folder, and onDataLoaded then keeps only the files lying
 * directly inside it. This is the reverse of the MediaFileType filter it overrides, which drops
 * those same files.
 */
package app.bigfile.ui;

import android.content.Context;
import android.os.Environment;

import app.files.browse.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileType extends MediaFileType {
    public DownloadFileType(Context context, int icon, int name) {
        super(context, icon, name);
    }

    @Override
    public boolean showDirTab() {
        return false;
    }

    @Override
    public String getSelection() {
        // The lowercased path has no trailing slash, so a sibling such as download2 also matches
        // this pattern; onDataLoaded then drops such entries.
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        return "_data LIKE '" + new File(externalStorageDirectory, "download").getAbsolutePath().toLowerCase() + "%'";
    }

    @Override
    public void onDataLoaded(List<FileInfo> list) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String absolutePath = new File(externalStorageDirectory, "download").getAbsolutePath();
        ArrayList<FileInfo> matched = new ArrayList();
        // With the slash added, <root>/download/a.pdf passes the prefix check below, while
        // <root>/downloads/a.pdf does not.
        String prefix = absolutePath.toLowerCase();
        if (!prefix.endsWith("/")) {
            prefix = prefix + "/";
        }
        List<FileInfo> current = items;
        if (current != null) {
            // keeps only files lying directly in the download folder
            for (FileInfo fileInfo : current) {
                // After the prefix is cut off, any slash left means a subfolder: download/a.pdf
                // leaves a.pdf and is kept, but download/x/a.pdf leaves x/a.pdf and is dropped.
                if (fileInfo.getPath() != null && fileInfo.getPath().toLowerCase().startsWith(prefix) && fileInfo.getPath().toLowerCase().replaceAll(prefix, "").indexOf("/") == -1) {
                    matched.add(fileInfo);
                }
            }
            // Clearing and refilling keeps the same list object rather than assigning a new one.
            items.clear();
            items.addAll(matched);
        }
    }
}
