/*
 * Defines the large-file category, which selects files above a fixed size and turns on every
 * browsing tab except check-all.
 */
package app.bigfile.ui;

import android.content.Context;

import app.media.MediaQueryBuilder;

public class LargeFileType extends BaseFileType {
    public LargeFileType(Context context, int icon, int name) {
        super(context, icon, name);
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
        return false;
    }

    @Override
    public boolean showTypeTab() {
        return true;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    @Override
    public boolean isVideoMode() {
        return true;
    }

    @Override
    public String getSelection() {


        // The threshold is 10 × 1024 × 1024 = 10,485,760 bytes, and only files strictly larger
        // than that match.
        return MediaQueryBuilder.sizeGreaterThanWhere(10L * 1024 * 1024);

    }

}
