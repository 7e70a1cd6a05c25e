/*
 * Describes one file found on storage: its path, names, size, times, type codes, display strings
 * and UI state such as selection and its folder bucket. It is filled either from a java.io.File
 * through fillFromFile or field by field from a query. setTitle derives the extension that
 * getIconExtension, equals and hashCode later read. The date and size texts are computed lazily
 * and cached in their fields. equals and hashCode cover the same set of fields, including the
 * mutable selection flag and bucket, and sortFiles orders lists by size, time or title.
 */
package app.files.browse;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wrapper object to describe a file info.
 */
public class FileInfo {
    
    public Uri uri;
    public int fileId;
    /**
     * String fields start as empty strings, so getters and equals see non-null values unless a
     * setter stores null; parentDirName, sizeText and dateText start as null.
     */
    public String path = "";
    public String title = "";
    public String displayName = "";
    public String mimeType = "";
    public String prefix = ""; 
    public String extension = ""; 
    public int fileType;
     
    public int kind;
    public long size;
    /**
     * Filled on the first resolveSizeText call; getSizeText returns null until then.
     */
    public String sizeText;
    public String parentDirPath = "";
    public String parentDirName;
    public long addedTime;
    public long modifiedTime;
    /**
     * Filled from modifiedTime on the first getDateText call and not recomputed, so a later
     * setModifiedTime does not change it.
     */
    public String dateText; 
    /**
     * Cached icon label that getIconExtension builds from extension.
     */
    public String iconExtension = "";
    public boolean iconLoadFailed = false;

    public boolean isDirectory;
    public boolean isFile;
    /**
     * Not part of equals or hashCode, unlike iconLoadFailed.
     */
    public boolean thumbnailLoaded = false;
    /**
     * Read by categorize to fill the selected bucket; changing it changes hashCode.
     */
    public boolean selected;
    /**
     * The folder bucket that FileCategories.categorize assigns; it takes part in equals and
     * hashCode.
     */
    public FileCategories.CategoryBucket bucket;

    public String packName;

    public String dataPath;

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    /**
     * Leaves every field at its default; callers fill it through setters, as
     * FileQuery.buildFileInfo does.
     */
    public FileInfo () {
    }

    public FileInfo (File file) {
        fillFromFile(file);
    }
     
    public void setIsFile(boolean isFile) {
        this.isFile = isFile; 
    }
     
    public FileCategories.CategoryBucket getBucket() {
        return bucket;
    }

    public void setBucket(FileCategories.CategoryBucket bucket) {
        this.bucket = bucket;
    }

    public void setThumbnailLoaded(boolean thumbnailLoaded) {
        this.thumbnailLoaded = thumbnailLoaded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIndex(int index) {
    }

    /**
     * Compares every field that hashCode mixes in, so equal objects hash the same. The bucket is
     * compared by identity, because CategoryBucket does not override equals. Calling equals fills
     * dateText and iconExtension on both objects through their getters.
     */
    @Override
    public boolean equals (Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileInfo)) {
            return false;
        }
        FileInfo info = (FileInfo)obj;
        // Cheap primitive comparisons run before the string and object fields.
        if (this.isDirectory() != info.isDirectory()) {
            return false;
        }
        if (this.isFile() != info.isFile()) return false;
        if (this.getSize() != info.getSize()) return false;
        if (this.getModifiedTime() != info.getModifiedTime()) return false;
        if (this.getAddedTime() != info.getAddedTime()) return false;

        if (this.getId() != info.getId()) return false;
        if (this.isSelected() != info.isSelected()) return false;
        if (this.isIconLoadFailed() != info.isIconLoadFailed()) return false;
        if (this.getFileType() != info.getFileType()) return false;

        // Each object field is compared null-safely: both null counts as equal, and one null
        // counts as different.
        if (this.getParentDirPath() != null? !this.getParentDirPath().equals(info.getParentDirPath()): 
                (info.getParentDirPath() != null)) return false;
        if (this.getTitle() != null? !this.getTitle().equals(info.getTitle()) : info.getTitle() != null) return false;

        if (this.getPath() != null? !this.getPath().equals(info.getPath()) : info.getPath() != null) return false;
        if (this.getExtension() != null? !this.getExtension().equals(info.getExtension()) : info.getExtension() != null) return false;
        if (this.getDisplayName() != null? !this.getDisplayName().equals(info.getDisplayName()) : info.getDisplayName() != null) return false;
        if (this.getMimeType() != null? !this.getMimeType().equals(info.getMimeType()) : info.getMimeType() != null) return false;
        if (this.getPrefix() != null? !this.getPrefix().equals(info.getPrefix()) : info.getPrefix() != null) return false;
        if (this.getUri() != null? !this.getUri().equals(info.getUri()) : info.getUri() != null) return false;
        if (this.getPackName() != null? !this.getPackName().equals(info.getPackName()) : info.getPackName() != null) return false;
        if (this.getBucket() != null? !this.getBucket().equals(info.getBucket()) : info.getBucket() != null) return false;
        if (this.getParentDirName() != null? !this.getParentDirName().equals(info.getParentDirName()) : info.getParentDirName() != null) return false;
        if (this.getDateText() != null? !this.getDateText().equals(info.getDateText()) : info.getDateText() != null) return false;
        if (this.getSizeText() != null? !this.getSizeText().equals(info.getSizeText()) : info.getSizeText() != null) return false;
        if (this.getIconExtension() != null? !this.getIconExtension().equals(info.getIconExtension()) : info.getIconExtension() != null) return false;
        
        return true;
    }

    /**
     * Set the file name; also derives the lower case extension from it.
     */
    public void setTitle(String title) {
        this.title = title != null ? title : "";
        // An extension is taken only when there is a dot that is not the last character, and the
        // last dot counts: "Photo.JPG" gives "jpg" and "a.tar.GZ" gives "gz", while "notes." and
        // "README" leave the previous extension unchanged.
        if (title != null && title.indexOf(".") != -1 && title.length() - 1 > title.lastIndexOf(".")) {
            this.extension = title.substring(title.lastIndexOf(".") + 1).toLowerCase();
        }
    }

    public void setPath(String path) {
        this.path = path != null ? path : "";
    }

    public String getIconExtension() {
         
        // Once computed, the label is reused, so changing the extension later does not change it.
        if (iconExtension != "") return iconExtension;
         
        // Labels are at most four characters and upper-cased: "jpeg" gives "JPEG", and "torrent"
        // gives "TORR".
        if (getExtension().length() > 4) {
            //Store as icon label text.
            this.iconExtension = getExtension().substring (0, 4);
        } else {
            this.iconExtension = getExtension();
        }
        iconExtension = iconExtension.toUpperCase ();

        // A file with no extension is labelled "-".
        if (TextUtils.isEmpty(iconExtension)) {
            iconExtension = "-";
        }

        return iconExtension;
    }

    public int getId () {
        return fileId;
    }

    /**
     * Uses the usual 31-multiplier scheme; each long is folded into an int by XOR of its high and
     * low halves, the same as Long.hashCode.
     */
    @Override
    public int hashCode() {
        int result = (isDirectory() ? 1: 0);
        result = 31 * result + (isFile() ? 1 : 0);
        result = 31 * result + (getParentDirPath() != null? getParentDirPath().hashCode() : 0);
        result = 31 * result + (getTitle() != null? getTitle().hashCode() : 0);
        result = 31 * result + (getPath() != null? getPath().hashCode() : 0);
        result = 31 * result + (int)(getSize() ^ (getSize() >>> 32));
        result = 31 * result + (int)(getModifiedTime() ^ (getModifiedTime() >>> 32));
        result = 31 * result + (int)(getAddedTime() ^ (getAddedTime() >>> 32));
        result = 31 * result + (getExtension() != null? getExtension().hashCode() : 0);
        result = 31 * result + (getDisplayName() != null? getDisplayName().hashCode() : 0);
        result = 31 * result + getId();
        result = 31 * result + (getMimeType() != null? getMimeType().hashCode() : 0);
        result = 31 * result + (getPrefix() != null? getPrefix().hashCode() : 0);
        result = 31 * result + (getUri() != null? getUri().hashCode() : 0);
        result = 31 * result + (isSelected() ? 1: 0);

        result = 31 * result + (isIconLoadFailed()? 1 : 0);
        result = 31 * result + (getPackName() != null? getPackName().hashCode() : 0);
        // Because bucket and selected are included, the hash changes when these change, so a
        // FileInfo should not be mutated while it is a key in a hashed collection. The date text and
        // icon label are read through their getters, which fill them first, so showing them
        // changes nothing.
        result = 31 * result + (getBucket() != null? getBucket().hashCode() : 0);
        result = 31 * result + (getParentDirName() != null? getParentDirName().hashCode() : 0);
        result = 31 * result + getFileType() ;
        result = 31 * result + (getDateText() != null? getDateText().hashCode() : 0);
        result = 31 * result + (getSizeText() != null? getSizeText().hashCode() : 0);
        result = 31 * result + (getIconExtension() != null? getIconExtension().hashCode() : 0);
        return result;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPackName() {
        return packName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getParentDirName() {
        return parentDirName;
    }

    public String getParentDirPath() {
        return parentDirPath;
    }

    public String getTitle() {
        // Never returns null; a null title reads as an empty string.
        return this.title != null? this.title : "";
    }
     
    public Uri getUri() {
        return uri;
    }
     
    @Override
    public String toString() {
        // Prints the raw fields, so lazily filled values such as dateText, sizeText and
        // iconExtension show as null or empty until their getters have run.
        return "MyFile{" +
                "dateText='" + dateText + '\'' +
                ", displayName='" + displayName + '\'' +
                ", extention='" + extension + '\'' +
                ", fileType=" + fileType +
                ", iconExtension='" + iconExtension + '\'' +
                ", iconloadFailed=" + iconLoadFailed +
                ", id=" + fileId +
                ", isDir=" + isDirectory +
                ", isFile=" + isFile +
                ", mimeType='" + mimeType + '\'' +
                ", pack='" + packName + '\'' +
                ", parentDirPath='" + parentDirPath + '\'' +
                ", path='" + path + '\'' +
                ", prefix='" + prefix + '\'' +
                ", size=" + size +
                ", sizeText='" + sizeText + '\'' +
                ", time_added=" + addedTime +
                ", time_lastModified=" + modifiedTime +
                ", title='" + title + '\'' +
                ", uri=" + uri +
                '}';
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isIconLoadFailed() {
        return iconLoadFailed;
    }

    public boolean isThumbnailLoaded() {
        return thumbnailLoaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDateText() {
        if (dateText == null) {
            // Formatting uses the modification time, not addedTime.
            dateText = FormatUtils.formatDateTime(modifiedTime);
        }
        return dateText;
    }

    public void setIconLoadFailed(boolean iconLoadFailed) {
        this.iconLoadFailed = iconLoadFailed;
    }
     
    public void setParentDirPath(String parentDirPath) {
        this.parentDirPath = parentDirPath;
    }

    public void setParentDirName(String parentDirName) {
        this.parentDirName = parentDirName;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : "";
    }

    public String getExtension() {
        return extension != null ? extension : "";
    }

    /**
     * Fill myfile properties by given file.
     */
    public void fillFromFile(File file) {
        setPath(file.getPath());

        // Sets one flag to true and clears neither.
        if (file.isDirectory()) {
            setDirectory(true);
        } else {
            setIsFile(true);
        }
        File parentDir = file.getParentFile();
        // When the parent is missing or does not exist, the parent path becomes "/" and the name
        // becomes empty.
        if (parentDir != null && parentDir.exists()) {
            setParentDirPath(parentDir.getAbsolutePath());
            setParentDirName(parentDir.getName());
        } else {
            setParentDirPath("/");
            setParentDirName("");
        }
        setModifiedTime(file.lastModified());
        setSize (file.length());
        // setTitle derives the extension here, before classify is called.
        setTitle(file.getName());

        //Assess file type
        fileType = ExcludedFolders.classify(this);
    }

    public int getFileType() {
        return fileType;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
     
    public void setId (int value) {
        this.fileId = value;
    }

    public void setMimeType(String mimeType) {
        // A null MIME type is ignored and keeps the previous value; any other value is stored
        // lower-cased.
        if (mimeType != null) {
            this.mimeType = mimeType.toLowerCase();
        }
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String resolveSizeText(Context context) {
        // Computed once; later size changes do not update the cached text.
        if (sizeText == null) {
            sizeText = FormatUtils.formatFileSize(context, size);
        }
        return sizeText;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getAddedTime() {
        return addedTime;
    }

    /**
     * Sort the file list.
     * 
     * @param type
     *            0, size, big->small; 1, size, small->big; 2, time, new->old;
     *            3, time, old->new; 4, title, a->z; 5, title, z->a;
     */
    public static void sortFiles(List<FileInfo> fileList, int type) {
        Comparator<FileInfo> comparator = null;

        switch (type) {
            case 0:
                comparator = new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        // Negated ascending comparison, so larger sizes come first.
                        return -new Long(o1.getSize()).compareTo(new Long(o2.getSize()));
                    }

                };
                break;
            case 3:
                comparator = new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        // Older modification times come first.
                        return new Long(o1.getModifiedTime()).compareTo(new Long(o2.getModifiedTime()));
                    }

                };
                break;
            case 1:
                comparator = new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        // Arguments are swapped and the result negated, which cancels out to
                        // ascending: for sizes 5 and 9, 9 compared to 5 is positive, negated to
                        // negative, so 5 comes first.
                        return -new Long(o2.getSize()).compareTo(new Long(o1.getSize()));
                    }

                };
                break;
            case 2:
                comparator = new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        return -new Long(o1.getModifiedTime()).compareTo(new Long(o2.getModifiedTime()));  
                    }

                };
                break;
            case 4:
                comparator = new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        // String.compareTo is case-sensitive and compares char codes, so "Zoo"
                        // sorts before "apple".
                        return o1.getTitle().compareTo(o2.getTitle());
                    }

                };
                break;
            case 5:
                comparator = new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo o1, FileInfo o2) {
                        return o2.getTitle().compareTo(o1.getTitle());
                    }

                };
                break;

        }

        // Sorts the given list in place; Collections.sort is stable, so equal keys keep their
        // earlier relative order.
        Collections.sort(fileList, comparator);
    }

    /**
     * Summarizes a list as a count and a total size.
     */
    public static class FileSizeStat {
        public int count;
        public long totalSize;

        public  FileSizeStat (List<FileInfo> fileList) {
            if (fileList != null) {
                // count is the list size; totalSize adds only non-null entries, and a null list
                // gives zeros.
                this.count = fileList.size();
                for (FileInfo fi: fileList) {
                    if (fi != null) {
                        totalSize += fi.getSize();
                    }
                }
            } else {
                this.count = 0;
                totalSize = 0;
            }
        }

        public FileSizeStat(int count, long totalSize) {
            this.count = count;
            this.totalSize = totalSize;
        }

        public int getCount() {
            return count;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }
    }
}
