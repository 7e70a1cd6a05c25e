package app.bigfile.ui;

import android.content.Context;

import app.files.browse.ExcludedFolders;
import app.media.MediaQueryBuilder;

public class AudioFileType extends BaseFileType {
    public AudioFileType(Context context, int titleResId, int iconResId) {
        super(context, titleResId, iconResId);
    }

    @Override
    public boolean showTotals() {
        return true;
    }

    @Override
    public boolean showCount() {
        return true;
    }

    @Override
    public boolean showBadge() {
        return true;
    }

    @Override
    public boolean showProgress() {
        return true;
    }

    @Override
    public boolean isSelectableItem() {
        return false;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    @Override
    public boolean isSortable() {
        return true;
    }

    @Override
    public String getSelection() {

        // Matches the audio path prefix and leaves out the folders listed in
        // ExcludedFolders.paths.
        return MediaQueryBuilder.pathPrefixAndExtensionsWhere("audio/", ExcludedFolders.paths);
    }
}
