/*
 * Holds one image or video from the shared media store: its path, store id, dates, byte size and
 * pixel size. Values arrive through setters, the path-only constructor, or the BitmapBO
 * constructor, which copies id, date, path and length. loadMetadata looks up the store row by
 * mediaId through getContentUri. It fills size, width and height, falling back to the file on disk
 * or MediaMetadataRetriever when the stored values are zero. deleteFile removes the row by id from
 * the video or image table, chosen by the video flag. A mediaId of 0 or -1 means no row:
 * getContentUri returns null, loadMetadata reads nothing and deleteFile does nothing.
 */
package app.blur;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.files.browse.DebugLog;
import app.files.browse.FileInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.io.File;
import java.io.Serializable;

public class ImageInfo implements Serializable {
    /**
     * Kept only for toString in the code here.
     */
    public long addedToFavoritesTime;
    public String filePath;
    public int height;
    public int width;
    public long date;
    public String videoDuration;
    /**
     * Filled from the BitmapBO size in that constructor. size, by contrast, is filled only through
     * setSize, including from loadMetadata.
     */
    public long fileLength;
    public long mediaId;
    /**
     * Chooses the video table or the image table in getContentUri, loadMetadata and deleteFile. It
     * also makes isGif false.
     */
    public boolean video;
    public long size;
    public FileInfo mediaItem;

    public ImageInfo() {
    }

    public ImageInfo(String filePath) {
        this.filePath = filePath;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isGif() {
        // Matching is case-insensitive because the path is lowercased first, so "a.GIF" counts. A
        // null or empty path gives false without calling toLowerCase.
        return !isVideo() && !TextUtils.isEmpty(filePath) && filePath.toLowerCase().endsWith(".gif");
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public long getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "ImageInfo{id=" + this.mediaId + ", addToFavT=" + this.addedToFavoritesTime + ", isVideo=" + this.video + ", date=" + this.date + ", filePath='" + this.filePath + '\'' + ", fileLength=" + this.fileLength + ", videoDurationText='" + this.videoDuration + '\'' + ", width=" + this.width + ", height=" + this.height + ", size=" + this.size + '}';
    }

    /**
     * Leaves video false and width, height and size at 0. Callers must set the video flag before
     * getContentUri or loadMetadata so the right table is used.
     */
    public ImageInfo(BitmapBO bitmapBO) {
        this.mediaId = bitmapBO.getId();
        this.date = bitmapBO.getDate();
        this.filePath = bitmapBO.getPath();
        this.fileLength = bitmapBO.getSize();
    }

    /**
     * Appends the id as a string path segment to the external video or image content URI. For
     * example, id 42 on an image yields the images URI ending in segment 42.
     */
    public Uri getContentUri(Context context) {
        if (this.mediaId == 0 || this.mediaId == -1) {
            return null;
        }
        if (isVideo()) {
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.mediaId + "");
        }
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.mediaId + "");
    }

    /**
     * Size comes from the stored _size when it is above 0; otherwise it comes from the length of
     * the file at the row's _data path. Width and height come from the row unless either is 0, in
     * which case both are read from the file at filePath. When the row is missing, no field
     * changes. Each ContentResolver query runs on the calling thread.
     */
    public void loadMetadata(Context context) {
        long imageSize;
        long videoSize;
        ContentResolver contentResolver = context.getContentResolver();
        if (isVideo()) {
            String[] proj = {"_data", "duration", "_size", "width", "height"};
            // getContentUri returns null when the id is 0 or -1; then there is no row to read.
            Cursor cursor = getContentUri(context) == null ? null : contentResolver.query(getContentUri(context), proj, null, null, null);
            // moveToFirst is false when the id matches no row, which leaves every field as it was.
            if (cursor != null && cursor.moveToFirst()) {
                String pathName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                long storedSize = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                if (storedSize <= 0) {
                    try {
                        // File.length returns 0 for a missing file rather than throwing, so a
                        // vanished file gives size 0.
                        videoSize = new File(pathName).length();
                    } catch (Exception ignored) {
                        videoSize = storedSize;
                    }
                } else {
                    videoSize = storedSize;
                }
                setSize(videoSize);
                int widthIndex = cursor.getColumnIndexOrThrow("width");
                int heightIndex = cursor.getColumnIndexOrThrow("height");
                int storedWidth = cursor.getInt(widthIndex);
                int storedHeight = cursor.getInt(heightIndex);
                if (storedWidth == 0 || storedHeight == 0) {
                    try {
                        MediaMetadataRetriever metd = new MediaMetadataRetriever();
                        // The retriever reads this object's filePath, not the _data path taken
                        // from the row.
                        metd.setDataSource(this.filePath);
                        String width = metd.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String height = metd.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        metd.release();
                        // parseInt throws on a null or non-numeric value, and the catch keeps the
                        // old dimensions. Width is set before height is parsed, so a failure on
                        // height alone leaves the new width with the old height.
                        setWidth(Integer.parseInt(width));
                        setHeight(Integer.parseInt(height));
                    } catch (Exception ignored) {
                    }
                } else {
                    setWidth(storedWidth);
                    setHeight(storedHeight);
                }
            }
            try {
                // When no URI existed the cursor is null, and the exception from close is
                // swallowed here.
                cursor.close();
            } catch (Exception ignored) {
            }
        } else {
            String[] columns = {"_data", "_size", "width", "height"};
            Cursor cursor = getContentUri(context) == null ? null : contentResolver.query(getContentUri(context), columns, null, null, null);
            // Logs the looked-up URI and the stored path through DebugLog.
            DebugLog.log("" + getContentUri(context));
            DebugLog.log("" + this.filePath);
            if (cursor != null && cursor.moveToFirst()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                if (fileSize <= 0) {
                    try {
                        imageSize = new File(filePath).length();
                    } catch (Exception ignored) {
                        imageSize = fileSize;
                    }
                } else {
                    imageSize = fileSize;
                }
                setSize(imageSize);
                int widthIndex = cursor.getColumnIndexOrThrow("width");
                int heightIndex = cursor.getColumnIndexOrThrow("height");
                int width = cursor.getInt(widthIndex);
                int height = cursor.getInt(heightIndex);
                if (width == 0 || height == 0) {
                    try {
                        MediaMetadataRetriever metaSource = new MediaMetadataRetriever();
                        metaSource.setDataSource(this.filePath);
                        // Images use the image width and height keys of MediaMetadataRetriever,
                        // while the video branch uses the video keys.
                        String extractWidth = metaSource.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_WIDTH);
                        String extractHeight = metaSource.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_HEIGHT);
                        metaSource.release();
                        setWidth(Integer.parseInt(extractWidth));
                        setHeight(Integer.parseInt(extractHeight));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setWidth(width);
                    setHeight(height);
                }
            }
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes by an _id selection on the matching table and only logs the returned row count. The
     * object's own fields, including filePath and mediaId, stay unchanged.
     */
    public void deleteFile(Context context) {
        if (this.mediaId != 0 && this.mediaId != -1) {
            if (isVideo()) {
                DebugLog.log("delete video file =" + this.filePath + " id=" + this.mediaId);
                int succ = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{this.mediaId + ""});
                DebugLog.log("delete video file =" + this.filePath + " id=" + this.mediaId + " succ=" + succ);
                return;
            }
            DebugLog.log("delete image file =" + this.filePath + " id=" + this.mediaId);
            int delete = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{this.mediaId + ""});
            StringBuilder sb = new StringBuilder();
            sb.append("delete image file =");
            sb.append(this.filePath);
            sb.append(" id=");
            sb.append(this.mediaId);
            sb.append(" succ=");
            sb.append(delete);
            DebugLog.log(sb.toString());
        }
    }
}
