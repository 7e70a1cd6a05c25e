/*
 * A cleaning category for files with the log extension. getSelection builds the media query from
 * that one extension, and prepareLaunch hands the loaded items and the "log" tag to
 * CommonCleanNoNeedSelectActivity, the screen named by getActivityClass. It is stored under the
 * "log" preference key, and only the check-all tab is shown.
 */
package app.bigfile.ui;

import android.content.Context;
import android.view.View;

import app.media.MediaQueryBuilder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CommonCleanNoNeedSelectActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

public class LogFileType extends BaseFileType {
    public LogFileType(Context context, int icon, int name) {
        super(context, icon, name);
    }

    @Override
    public Class getActivityClass() {
        return CommonCleanNoNeedSelectActivity.class;
    }

    @Override
    public void prepareLaunch() {
        // The static setters carry this category's items and its tag to the activity, so they
        // belong in prepareLaunch.
        CommonCleanNoNeedSelectActivity.setData(items, this);
        CommonCleanNoNeedSelectActivity.setType("log");
    }

    @Override
    public void updateColor() {
        super.updateColor();
        super.updateColor();
        View topColor = getContainer().findViewById(R.id.topcolor);
        if (topColor != null) {
            // A fixed ARGB color is used here instead of a palette entry.
            topColor.setBackgroundColor(-13395457);
        }
    }

    @Override
    public String getPrefKey() {
        return "log";
    }

    @Override
    public String getSelection() {
        return MediaQueryBuilder.extensionsWhere(new String[]{"log"});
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
    public boolean showTypeTab() {
        return false;
    }
}
