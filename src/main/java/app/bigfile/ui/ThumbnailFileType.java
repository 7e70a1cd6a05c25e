/*
 * Scans the .thumbnails folder under the public DCIM directory through the runTask walk in
 * PreviewFileType, skipping dot-named entries below it, and shows no preview cards. prepareLaunch
 * passes the items and the "thumb" tag to CommonCleanNoNeedSelectActivity.
 */
package app.bigfile.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import app.files.browse.FileInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CommonCleanNoNeedSelectActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

public class ThumbnailFileType extends PreviewFileType {
    public ThumbnailFileType(Context context, int icon, int name) {
        super(context, icon, name);
    }

    @Override
    public String getPrefKey() {
        return "thumb";
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public boolean skipHidden() {
        return true;
    }

    @Override
    public String getRootPath() {
        // The root itself starts with a dot, but collectFiles is called on it directly and applies
        // skipHidden only to its children, so this folder is still walked.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/.thumbnails";
    }

    @Override
    public void refresh(boolean animate) {
        // Recomputes the count and total from the current items, for example after handlePaths
        // removed entries, and updates both the summary and the text. Files of 2, 3 and 5 bytes
        // give a count of 3 and a total of 10.
        long totalSize = 0;
        for (FileInfo fileInfo : items) {
            totalSize += fileInfo.getSize();
        }
        FileInfo.FileSizeStat fileSizeStat = new FileInfo.FileSizeStat(items.size(), totalSize);
        setSummary(fileSizeStat);
        updateText(fileSizeStat);
    }

    @Override
    public Class getActivityClass() {
        return CommonCleanNoNeedSelectActivity.class;
    }

    @Override
    public void prepareLaunch() {
        CommonCleanNoNeedSelectActivity.setData(items, this);
        CommonCleanNoNeedSelectActivity.setType("thumb");
    }

    @Override
    public void updateColor() {
        super.updateColor();
        View topColor = getContainer().findViewById(R.id.topcolor);
        if (topColor != null) {
            topColor.setBackgroundColor(palette[0]);
        }
    }
}
