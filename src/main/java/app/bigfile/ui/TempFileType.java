/*
 * A cleaning category for files with the tmp or temp extension. getSelection builds the media
 * query from those two extensions, and prepareLaunch hands the items and the "tmp" tag to
 * CommonCleanNoNeedSelectActivity, the screen named by getActivityClass. Its preference key is
 * "tmp", only the check-all tab is shown, and its top bar takes a fixed color.
 */
package app.bigfile.ui;

import android.content.Context;
import android.view.View;

import app.media.MediaQueryBuilder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.CommonCleanNoNeedSelectActivity;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

public class TempFileType extends BaseFileType {
    public TempFileType(Context context, int icon, int name) {
        super(context, icon, name);
    }

    @Override
    public Class getActivityClass() {
        return CommonCleanNoNeedSelectActivity.class;
    }

    @Override
    public void prepareLaunch() {
        CommonCleanNoNeedSelectActivity.setData(items, this);
        CommonCleanNoNeedSelectActivity.setType("tmp");
    }

    @Override
    public void updateColor() {
        super.updateColor();
        View topColor = getContainer().findViewById(R.id.topcolor);
        // The top bar may be absent from the container, so it is colored only when found.
        if (topColor != null) {
            topColor.setBackgroundColor(-5552196);
        }
    }

    @Override
    public String getPrefKey() {
        return "tmp";
    }

    @Override
    public String getSelection() {
        // Both spellings are listed, so a.tmp and b.temp both qualify.
        return MediaQueryBuilder.extensionsWhere(new String[]{"tmp", "temp"});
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
