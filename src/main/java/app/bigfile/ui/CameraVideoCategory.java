/*
 * Video category limited to files under the DCIM/camera folder of shared storage, listed as
 * previewable grid items with new-file and check-all controls but no directory, extension or type
 * tabs. Its selection is a WHERE clause on the MediaStore DATA column joined with a video
 * MIME-or-extension clause.
 */
package app.bigfile.ui;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import app.files.browse.ExcludedFolders;
import app.media.MediaQueryBuilder;

public class CameraVideoCategory extends BaseFileType{

    public CameraVideoCategory(Context context, int icon, int name){
        super(context, icon, name);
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
    public boolean showTypeTab() {
        return false;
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
    public String getSelection(){
        // get camera
        return buildSelection();
    }

    public String buildSelection(){
        // The folder name is fixed lowercase. If DCIM/camera does not exist the selection
        // matches no file.
        File dcim = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera");
        if(dcim.exists()) {
            String dcimStr = dcim.getAbsolutePath().toLowerCase();
            String mimeOr = MediaQueryBuilder.mimeTypeOrExtensionsWhere(
                    "video/", ExcludedFolders.videoExtensions);
            // Example: with DCIM at /storage/emulated/0/DCIM this yields DATA LIKE
            // '/storage/emulated/0/dcim/camera%' AND (video clause). SQLite LIKE ignores ASCII
            // case by default, so the lowercased prefix still matches mixed-case paths.
            return MediaStore.Files.FileColumns.DATA+ " LIKE '" + dcimStr + "%' AND (" + mimeOr + ")";
        }else{
            return "0";
        }
    }

    @Override
    public boolean isVideoMode() {
        return true;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    @Override
    public boolean isGridMode(){
        return true;
    }
}
