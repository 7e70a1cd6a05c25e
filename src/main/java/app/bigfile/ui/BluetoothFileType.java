/*
 * Lists files stored under the bluetooth folder of external storage and hides the directory tab.
 * onDataLoaded is empty, so the inherited handling of loaded data does not run.
 */
package app.bigfile.ui;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import app.files.browse.FileInfo;

import java.io.File;
import java.util.List;

public class BluetoothFileType extends MediaFileType {
    public BluetoothFileType(Context context, int icon, int name) {
        super(context, icon, name);
    }

    @Override
    public boolean showDirTab() {
        return false;
    }


    @Override
    public String getSelection() {
        // The path is lowercased and used as a LIKE prefix. For external storage at /sdcard, the
        // clause is _data LIKE '/sdcard/bluetooth%'.
        String extSd = new File(Environment.getExternalStorageDirectory(), "bluetooth").getAbsolutePath().toLowerCase();
        return MediaStore.Files.FileColumns.DATA + " LIKE '" + extSd + "%'";

    }


    @Override
    public void onDataLoaded(List<FileInfo> data) {

    }
}
