/*
 * A grid category for the ScreenShots folder under the public Pictures directory, opened in
 * ShowBigFileActivity. getSelection limits the media query to that path prefix, and onDataLoaded
 * then keeps only entries recognized as images or videos. Items can be previewed but not selected
 * one by one, none is selected by default, and every list tab except check-all is hidden.
 * compareSizes orders sizes ascending.
 */
package app.bigfile.ui;

import android.content.Context;
import android.os.Environment;

import app.files.browse.ExcludedFolders;
import app.files.browse.FileInfo;
import app.media.MediaQueryBuilder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotFileType extends BaseFileType {
    public ScreenshotFileType(Context context, int icon, int name) {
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
    public boolean isGridMode() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int compareSizes(long first, long second) {
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    @Override
    public boolean showDirTab() {
        return false;
    }

    @Override
    public boolean showExtensionTab() {
        return false;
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
    public boolean showTypeTab() {
        return false;
    }

    @Override
    public void onDataLoaded(List<FileInfo> list) {
        if (list != null) {
            // keeps only image and video files
            ArrayList media = new ArrayList();
            for (FileInfo fileInfo : list) {
                if (fileInfo != null) {
                    // A file passes if its extension is in either ExcludedFolders set, or else if
                    // its lowercased MIME type starts with image or video, as a .png or a file
                    // typed video/mp4 would. Null entries and entries matching neither test are
                    // dropped.
                    if (ExcludedFolders.imageExtensions.contains(fileInfo.getExtension()) || ExcludedFolders.videoExtensions.contains(fileInfo.getExtension()) || (fileInfo.getMimeType() != null && (fileInfo.getMimeType().toLowerCase().startsWith("video") || fileInfo.getMimeType().toLowerCase().startsWith("image")))) {
                        media.add(fileInfo);
                    }
                }
            }
            // The passed list is filtered in place, so the caller's list object holds the result.
            list.clear();
            list.addAll(media);
        }
    }

    @Override
    public void prepareLaunch() {
        super.prepareLaunch();
    }

    @Override
    public String getSelection() {
        // The trailing slash keeps the prefix to paths inside the ScreenShots folder.
        return MediaQueryBuilder.pathPrefixWhere(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/ScreenShots/");
    }
}
