package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import app.files.browse.FileInfo;

import java.io.Serializable;

/**
 * One scanned photo: its MediaStore id, path, size, modification time, perceptual hash and
 * whether it is selected for deletion. The time is read as date, modified time or time, and the
 * id as id or image id; each is one value.
 */
public class BitmapBO implements Serializable {
    public int id;
    public String path;
    public long size;
    public long date;
    /**
     * Null until setHash is called.
     */
    public int[] hash;
    public boolean checked;
    public FileInfo fileInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the same value as getId, widened to long.
     */
    public long getImageId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getModifiedTime() {
        return date;
    }

    public void setModifiedTime(long modifiedTime) {
        // Date, modified time and time share one field, so setting any of them sets all three.
        this.date = modifiedTime;
    }

    public long getTime() {
        return date;
    }

    public int[] getHash() {
        return hash;
    }

    public void setHash(int[] hash) {
        this.hash = hash;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
