/*
 * Defines the audio file category. It turns on the directory, extension, new-file and check-all
 * controls, turns off the type tab, and selects files by an audio MIME type or a known audio
 * extension.
 */
package app.bigfile.ui;

import android.content.Context;

import app.files.browse.ExcludedFolders;
import app.media.MediaQueryBuilder;

import java.util.Arrays;
import java.util.HashSet;

public class AudioFileType extends BaseFileType {
    public AudioFileType(Context context, int icon, int name) {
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
        return true;
    }

    @Override
    public boolean showTypeTab() {
        return false;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    @Override
    public boolean isVideoMode() {
        return true;
    }

    /**
     * The extension array is copied into a HashSet before being passed to the query builder.
     */
    @Override
    public String getSelection() {

        // Matches an audio MIME type or one of ExcludedFolders.audioExtensions.
        return MediaQueryBuilder.mimeTypeOrExtensionsWhere("audio/", new HashSet<String>(Arrays.asList(ExcludedFolders.audioExtensions)));
    }
}
