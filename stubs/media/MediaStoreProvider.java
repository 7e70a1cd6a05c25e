// Stand-in for the device's media store (MediaStore, content authority "media"), which Robolectric
// lacks. On every call it indexes the files under Environment.getExternalStorageDirectory() into an
// in-memory SQLite table (one row per file, the id of a path kept while the file exists) and runs
// the caller's projection, selection, arguments and sort order on it. The Files URI sees every
// file; the Images, Video and Audio URIs only the rows of their media_type; a trailing id selects
// one row. delete removes the matching rows and, as the device's media store does, their files.
// Thumbnails are served from the image file itself (MediaStore.Images.Thumbnails.getThumbnail).
// Tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    // MediaStore.Files.FileColumns.MEDIA_TYPE_NONE / _IMAGE / _AUDIO / _VIDEO
    private static final int MEDIA_TYPE_NONE = 0;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_AUDIO = 2;
    private static final int MEDIA_TYPE_VIDEO = 3;
    private static final String ID_CLAUSE = " AND _id = ?";

    /** For extensions the platform's MimeTypeMap does not know (it is empty under Robolectric). */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] types = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
                {"gif", "image/gif"}, {"bmp", "image/bmp"}, {"webp", "image/webp"},
                {"heic", "image/heic"},
                {"mp4", "video/mp4"}, {"m4v", "video/mp4"}, {"3gp", "video/3gpp"},
                {"mkv", "video/x-matroska"}, {"webm", "video/webm"}, {"avi", "video/avi"},
                {"mov", "video/quicktime"}, {"flv", "video/x-flv"}, {"wmv", "video/x-ms-wmv"},
                {"ts", "video/mp2ts"},
                {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"ogg", "audio/ogg"},
                {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"flac", "audio/flac"},
                {"amr", "audio/amr"}, {"mid", "audio/midi"}, {"midi", "audio/midi"},
                {"wma", "audio/x-ms-wma"},
                {"apk", "application/vnd.android.package-archive"}, {"pdf", "application/pdf"},
                {"txt", "text/plain"}, {"zip", "application/zip"}, {"html", "text/html"},
                {"doc", "application/msword"}, {"xls", "application/vnd.ms-excel"},
                {"ppt", "application/vnd.ms-powerpoint"},
        };
        for (String[] type : types) {
            MIME_TYPES.put(type[0], type[1]);
        }
    }

    /** What is kept about a file between calls: its id, and details that are slow to read. */
    private static final class Entry {
        long id;
        long dateAdded;
        long lastModified = -1;
        long length = -1;
        int width;
        int height;
        long duration;
    }

    private final Map<String, Entry> entries = new HashMap<>();
    private long nextId = 1;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, media_type INTEGER, width INTEGER, height INTEGER,"
                + " duration INTEGER, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = restriction(uri, args);
        if (where == null) {
            // Tables this store does not keep (thumbnails, albums, internal volume): no rows.
            return new MatrixCursor(projection != null ? projection : new String[]{"_id"});
        }
        index();
        Cursor rows = db.query(TABLE, projection, combine(where, selection),
                combineArgs(args, selectionArgs), null, null, sortOrder);
        // Copied out, so the caller's cursor does not change when the next call re-indexes.
        MatrixCursor result = new MatrixCursor(rows.getColumnNames(), rows.getCount());
        while (rows.moveToNext()) {
            Object[] row = new Object[rows.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                switch (rows.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = rows.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = rows.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row[i] = rows.getBlob(i);
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        row[i] = null;
                        break;
                    default:
                        row[i] = rows.getString(i);
                }
            }
            result.addRow(row);
        }
        rows.close();
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = restriction(uri, args);
        if (where == null) {
            return 0;
        }
        index();
        where = combine(where, selection);
        String[] allArgs = combineArgs(args, selectionArgs);
        Cursor rows = db.query(TABLE, new String[]{"_data"}, where, allArgs, null, null, null);
        while (rows.moveToNext()) {
            String path = rows.getString(0);
            new File(path).delete();
            entries.remove(path);
        }
        rows.close();
        int count = db.delete(TABLE, where, allArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** The MIME type of the file of a one-row URI (needed to open it as "image/*"). */
    @Override
    public synchronized String getType(Uri uri) {
        String path = pathOf(uri);
        return path == null ? null : mimeTypeOf(new File(path));
    }

    /** Opens the file of a one-row URI; the platform's thumbnail loading reads images this way. */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** The app never adds rows itself; the store follows the files on storage. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The rows a URI stands for, as a WHERE clause with its arguments added to args; null for a
     * table this store does not keep.
     */
    private static String restriction(Uri uri, List<String> args) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !segments.get(0).startsWith("external")) {
            return null;
        }
        String where;
        int idIndex;
        String kind = segments.get(1);
        if ("file".equals(kind)) {
            where = "1";
            idIndex = 2;
        } else if (segments.size() >= 3 && "media".equals(segments.get(2))
                && ("images".equals(kind) || "video".equals(kind) || "audio".equals(kind))) {
            int mediaType = "images".equals(kind) ? MEDIA_TYPE_IMAGE
                    : "video".equals(kind) ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_AUDIO;
            where = "media_type = ?";
            args.add(String.valueOf(mediaType));
            idIndex = 3;
        } else {
            return null;
        }
        if (segments.size() > idIndex) {
            where += ID_CLAUSE;
            args.add(segments.get(idIndex));
        }
        return where;
    }

    private static String combine(String where, String selection) {
        if (selection == null || selection.trim().isEmpty()) {
            return where;
        }
        return "(" + where + ") AND (" + selection + ")";
    }

    private static String[] combineArgs(List<String> args, String[] selectionArgs) {
        List<String> all = new ArrayList<>(args);
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                all.add(arg);
            }
        }
        return all.toArray(new String[0]);
    }

    /** The path of the file a URI with an id names, or null. */
    private String pathOf(Uri uri) {
        List<String> args = new ArrayList<>();
        String where = restriction(uri, args);
        if (where == null || !where.endsWith(ID_CLAUSE)) {
            return null;
        }
        index();
        Cursor rows = db.query(TABLE, new String[]{"_data"}, where, args.toArray(new String[0]),
                null, null, null);
        String path = rows.moveToFirst() ? rows.getString(0) : null;
        rows.close();
        return path;
    }

    /** Rebuilds the table from the files now on external storage. */
    private void index() {
        Set<String> seen = new HashSet<>();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                indexFolder(root, seen);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        entries.keySet().retainAll(seen);
    }

    private void indexFolder(File folder, Set<String> seen) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                indexFolder(file, seen);
            } else if (file.isFile()) {
                seen.add(file.getAbsolutePath());
                db.insert(TABLE, null, rowOf(file));
            }
        }
    }

    private ContentValues rowOf(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        String mimeType = mimeTypeOf(file);
        int mediaType = mediaTypeOf(mimeType);
        Entry entry = entries.get(path);
        if (entry == null) {
            entry = new Entry();
            entry.id = nextId++;
            entry.dateAdded = file.lastModified() / 1000;
            entries.put(path, entry);
        }
        if (entry.lastModified != file.lastModified() || entry.length != file.length()) {
            entry.lastModified = file.lastModified();
            entry.length = file.length();
            readDetails(entry, path, mediaType);
        }
        int dot = name.lastIndexOf('.');
        File parent = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_id", entry.id);
        row.put("_data", path);
        row.put("_size", entry.length);
        row.put("date_added", entry.dateAdded);
        row.put("date_modified", entry.lastModified / 1000);
        row.put("_display_name", name);
        row.put("title", dot > 0 ? name.substring(0, dot) : name);
        row.put("mime_type", mimeType);
        row.put("media_type", mediaType);
        row.put("width", entry.width);
        row.put("height", entry.height);
        row.put("duration", entry.duration);
        row.put("bucket_display_name", parent != null ? parent.getName() : null);
        return row;
    }

    /** Image size from the file's header; video and audio length and size as far as readable. */
    private static void readDetails(Entry entry, String path, int mediaType) {
        entry.width = 0;
        entry.height = 0;
        entry.duration = 0;
        if (mediaType == MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Read through a stream of our own: BitmapFactory.decodeFile fails under Robolectric
            // on Java 17 while closing its file.
            try (InputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            } catch (IOException unreadable) {
                // Left at 0, as the device's store leaves files it cannot read.
            }
            entry.width = Math.max(options.outWidth, 0);
            entry.height = Math.max(options.outHeight, 0);
        } else if (mediaType == MEDIA_TYPE_VIDEO || mediaType == MEDIA_TYPE_AUDIO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                entry.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                entry.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                entry.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException unreadable) {
                // Left at 0, as the device's store leaves files it cannot read.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null ? mimeType : MIME_TYPES.get(extension);
    }

    private static int mediaTypeOf(String mimeType) {
        if (mimeType == null) {
            return MEDIA_TYPE_NONE;
        }
        if (mimeType.startsWith("image/")) {
            return MEDIA_TYPE_IMAGE;
        }
        if (mimeType.startsWith("video/")) {
            return MEDIA_TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio/")) {
            return MEDIA_TYPE_AUDIO;
        }
        return MEDIA_TYPE_NONE;
    }
}
