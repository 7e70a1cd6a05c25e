/*
 * Category whose query selects files only by the archive extension list, shown with directory,
 * extension, new-file and check-all controls and no type tab. Its accent color is always the fixed
 * palette[3].
 */
package app.bigfile.ui;

import android.content.Context;
import android.view.View;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import app.files.browse.ExcludedFolders;
import app.media.MediaQueryBuilder;

/**
 * Category built only from extensions in ExcludedFolders.archiveExtensions, with no mime clause.
 */
public class ThemedCategory extends BaseFileType{

    public ThemedCategory(Context context, int icon, int name){
        super(context, icon, name);
    }

    @Override
    public String getSelection(){
        // The extension set is copied into an array because extensionsWhere takes one, and the
        // resulting clause is returned as the whole selection.
        String[] exts = ExcludedFolders.archiveExtensions.toArray(new String[0]);
        String myExts = MediaQueryBuilder.extensionsWhere(exts);
        return myExts;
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
    public boolean isVideoMode() {
        return true;
    }

    @Override
    public boolean showTypeTab() {
        return false;
    }

    /**
     * Each super call moves the shared colorIndex one step when topcolor is found, so this card
     * takes two steps of the cycle before painting palette[3]. Example: colorIndex 4 becomes 6,
     * which shifts the colors of the cards after it.
     */
    @Override
    public void updateColor(){
        super.updateColor();
        super.updateColor();
        View top = getContainer().findViewById(R.id.topcolor);
        if(top!= null) {
            top.setBackgroundColor(palette[3]);
        }
    }
}
