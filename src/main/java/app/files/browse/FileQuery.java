/*
 * Turns MediaStore file query rows into FileInfo objects, reading the ID, path and MIME type from
 * each row and the remaining details from the file system. Rows whose file is missing, empty or a
 * directory are dropped, so the list holds only existing non-empty files.
 */
package app.files.browse;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  Query file info in database.
 */
public class FileQuery {
    
    public static List<FileInfo> queryFiles (Context ctx, Cursor cur) {

        List<FileInfo> infoList = new ArrayList<FileInfo>();

        // Reading starts only if the cursor is open and has a first row, so an empty or closed
        // cursor gives an empty list. The cursor is not closed here.
        if (!cur.isClosed() && cur.moveToFirst()) {
            
            do {
                FileInfo info = buildFileInfo(cur, ctx);
                if (info != null)
                    infoList.add(info);
                
            } while (!cur.isClosed() && cur.moveToNext());
        }

        return infoList;
    }

    /**
     * Build file item for specified cursor.
     * 
     * @param cursor Result cursor of database query.
     */
    public static FileInfo buildFileInfo(Cursor cursor, Context context) {
        FileInfo info = new FileInfo();
        int id = cursor.getInt(cursor.getColumnIndex(FileColumns._ID));
        // IDs 0 and -1 are treated as no row and skipped.
        if (id == 0 || id == -1) {
            return null;
        }
        info.setId(id);

        String filePath = cursor.getString(cursor.getColumnIndex(FileColumns.DATA));
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        if (file.length() == 0) {
            return null;
        }
        if (file.isDirectory()) { 
            return null;
        }

        //Query more file details from file system.
        info.fillFromFile(file);

        // The content URI is the external files collection with the row ID appended.
        Uri contentUri = Uri.withAppendedPath(MediaStore.Files.getContentUri("external"),  id + "");
        info.setUri(contentUri);

        // getColumnIndexOrThrow throws when the column is absent, and the MIME type then falls
        // back to empty.
        try {
            info.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(FileColumns.MIME_TYPE)));
        } catch (Exception e) {
            info.setMimeType("");
        }

        //Assess file type
        info.fileType = ExcludedFolders.classify(info);

        return info;
    } 
}
