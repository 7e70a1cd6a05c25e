/*
 * Video category that queries every video by MIME type or extension and, once the data is loaded,
 * removes the items stored under DCIM/camera. It shows all the list controls except the type tab,
 * in a previewable grid.
 */
package app.bigfile.ui;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.browse.ExcludedFolders;
import app.files.browse.FileInfo;
import app.media.MediaQueryBuilder;

public class OtherVideoCategory extends BaseFileType{

    public OtherVideoCategory(Context context, int icon, int name){
        super(context, icon, name);
    }

    @Override
    public String getSelection(){
        // get all but camera videos
        return buildSelection();
    }

    /**
     * Returns the same video clause as the camera category without any folder limit, so camera
     * videos are excluded only later, in onDataLoaded.
     */
    public String buildSelection(){
        String cameraPrefix = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        return MediaQueryBuilder.mimeTypeOrExtensionsWhere("video/", ExcludedFolders.videoExtensions);
    }

    @Override
    public boolean showTypeTab() {
        return false;
    }

    /**
     * Filters the items field by a lowercase path prefix. Example:
     * /storage/emulated/0/DCIM/Camera/a.mp4 becomes .../dcim/camera/a.mp4, which starts with the
     * prefix and is removed. Any path starting with that prefix, such as a camera2 folder, is
     * removed as well.
     */
    @Override
    public void onDataLoaded(List<FileInfo> files) {
        // remove camera
        try {
            File dcim = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera");
            String cameraPrefix = dcim.getAbsolutePath().toLowerCase();
            // Matches are collected first and removed in one call after the loop, because removing
            // from the list while iterating over it would throw ConcurrentModificationException.
            List<FileInfo> toRemove = new ArrayList<FileInfo>();
            if (items != null) {
                for (FileInfo item : items) {
                    if (item.getPath() != null && item.getPath().toLowerCase().startsWith(cameraPrefix)) {
                        toRemove.add(item);
                    }
                }
                items.removeAll(toRemove);
            }
        }catch(Exception ex){
            ex.printStackTrace();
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
    public boolean isGridMode(){
        return true;
    }
}
