/*
 * A file category whose media query selects files by the extensions held in
 * ExcludedFolders.documentExtensions. It shows the directory, extension, new-file and check-all
 * tabs but not the type tab. It runs in video mode, has no previews and colors its top bar from
 * palette index 5.
 */
package app.bigfile.ui;

import android.content.Context;
import android.view.View;

import app.files.browse.ExcludedFolders;
import app.media.MediaQueryBuilder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

/**
 * Media category whose query matches the extensions in ExcludedFolders.documentExtensions;
 * its items cannot be selected one by one.
 */
public class ExcludedMediaType extends BaseFileType {

    @Override
    public boolean showTypeTab() {
        return false;
    }

    public ExcludedMediaType(Context context, int icon, int name) {
        super(context, icon, name);
    }

    @Override
    public boolean isVideoMode() {
        return true;
    }

    @Override
    public boolean isPreviewable() {
        return false;
    }

    @Override
    public String getSelection() {
        // toArray with a zero-length array returns a new array sized to the set, and that array
        // becomes this category's selection through extensionsWhere.
        return MediaQueryBuilder.extensionsWhere(ExcludedFolders.documentExtensions.toArray(new String[0]));
    }

    @Override
    public boolean showDirTab() {
        return true;
    }

    @Override
    public boolean showExtensionTab() {
        return true;
    }

    @Override
    public boolean showNewFileTab() {
        return true;
    }

    @Override
    public boolean showCheckAll() {
        return true;
    }

    @Override
    public void updateColor() {
        super.updateColor();
        super.updateColor();
        // The top bar may be missing from the container, so it is colored only when found.
        View topColor = getContainer().findViewById(R.id.topcolor);
        if (topColor != null) {
            topColor.setBackgroundColor(palette[5]);
        }
    }
}
