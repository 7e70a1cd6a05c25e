/*
 * A category for files inside any download folder, opened in ShowBigFileActivity as a previewable
 * list, not a grid. getSelection matches every path containing /download/, and onDataLoaded then
 * removes the files lying directly in the top-level download folder of external storage. Files in
 * its subfolders and in download folders elsewhere stay. Items cannot be selected one by one and
 * none is selected by default. DownloadFileType extends this class and keeps the direct children
 * instead.
 */
package app.bigfile.ui;

import android.content.Context;
import android.os.Environment;

import app.files.browse.FileInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFileType extends BaseFileType {
    public MediaFileType(Context context, int icon, int name) {
        super(context, icon, name);
    }

    @Override
    public Class getActivityClass() {
        return ShowBigFileActivity.class;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    @Override
    public void onDataLoaded(List<FileInfo> list) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        String absolutePath = new File(externalStorageDirectory, "download").getAbsolutePath();
        ArrayList matched = new ArrayList();
        // With a trailing slash, <root>/download/a.mp4 reduces to a.mp4 and is removed, while
        // <root>/download/sub/a.mp4 reduces to sub/a.mp4 and stays.
        String prefix = absolutePath.toLowerCase();
        if (!prefix.endsWith("/")) {
            prefix = prefix + "/";
        }
        List<FileInfo> current = items;
        if (current != null) {
            // drops files lying directly in the download folder
            for (FileInfo fileInfo : current) {
                if (fileInfo.getPath() != null && fileInfo.getPath().toLowerCase().startsWith(prefix) && fileInfo.getPath().toLowerCase().replaceAll(prefix, "").indexOf("/") == -1) {
                    matched.add(fileInfo);
                }
            }
            // The matched entries are taken from items itself, so removeAll finds each one of
            // them.
            items.removeAll(matched);
        }
    }

    @Override
    public void prepareLaunch() {
        super.prepareLaunch();
    }

    @Override
    public String getSelection() {
        // The wildcards on both sides match a download folder at any depth, for example
        // /x/y/download/z.zip.
        return "_data LIKE '%/download/%'";
    }

    @Override
    public int compareSizes(long first, long second) {
        // Returns -1, 0 or 1 for less, equal or greater, so (5, 9) gives -1 and (9, 9) gives 0.
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    @Override
    public boolean showDirTab() {
        return true;
    }

    @Override
    public boolean isGridMode() {
        return false;
    }

    @Override
    public boolean showExtensionTab() {
        return true;
    }

    @Override
    public boolean showNewFileTab() {
        return false;
    }

    @Override
    public boolean showCheckAll() {
        return true;
    }

    @Override
    public boolean selectAllByDefault() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean showTypeTab() {
        return true;
    }
}
