package app.bigfile.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import app.files.browse.FileInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CommonCleanNoNeedSelectActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.io.File;

/**
 * Collects folders that have no children under external storage, skipping hidden entries.
 */
public class EmptyFolderType extends PreviewFileType {
    public EmptyFolderType(Context context, int icon, int name) {
        super(context, icon, name);
    }

    @Override
    public String getPrefKey() {
        return "empty";
    }

    @Override
    public boolean skipHidden() {
        return true;
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public Class getActivityClass() {
        return CommonCleanNoNeedSelectActivity.class;
    }

    @Override
    public void prepareLaunch() {
        CommonCleanNoNeedSelectActivity.setData(items, this);
        CommonCleanNoNeedSelectActivity.setType("empty");
    }

    /**
     * Intentionally empty, so handlePaths removes entries without a refresh.
     */
    @Override
    public void refresh(boolean animate) {
    }

    /**
     * A folder with children is walked; a folder with none counts as empty and is added, except
     * folders named cache or files in any case; an unreadable folder is skipped.
     */
    @Override
    public void collectFiles(File file, boolean skipHiddenFiles) {
        File[] children = file.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                if (child.isDirectory() && (!skipHiddenFiles || child.getName() == null || !child.getName().startsWith("."))) {
                    collectFiles(child, skipHiddenFiles);
                }
            }
        } else if (children != null) {
            // a folder without children counts as empty, except folders named cache or files
            if (file.getName() != null && file.getName().toLowerCase().equals("cache")) {
                return;
            }
            if (file.getName() != null && file.getName().toLowerCase().equals("files")) {
                return;
            }
            items.add(new FileInfo(file));
        }
    }

    /**
     * Tints the top bar with palette entry 1.
     */
    @Override
    public void updateColor() {
        super.updateColor();
        View topColor = getContainer().findViewById(R.id.topcolor);
        if (topColor != null) {
            topColor.setBackgroundColor(palette[1]);
        }
    }
}
