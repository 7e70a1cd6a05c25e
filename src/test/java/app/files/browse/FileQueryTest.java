/*
 * Seeds real files on the Robolectric external storage and queries them through
 * MediaStoreProvider. FileQuery.queryFiles turns the cursor into FileInfo objects with path, size,
 * type, MIME type and content URI. seed is public and is reused by the other tests to create sized
 * files.
 */
package app.files.browse;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import app.media.MediaQueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileQueryTest {

    /**
     * Creates the file under external storage with its parent folders, then sets its length
     * without writing any data.
     */
    public static File seed(String path, long bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        return file;
    }

    @Test
    public void mediaQueryReturnsMatchingFilesWithSizesAndTypes() throws IOException {
        // Registers MediaStoreProvider under the "media" authority, so MediaStore queries on the
        // resolver go to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        File movie = seed("DCIM/Camera/movie.mp4", 11L * 1024 * 1024);
        File apk = seed("Download/game.apk", 2048);
        File log = seed("Android/data/x/crash.log", 300);
        // The expected result of three files leaves out both the zero-byte log and the .txt file.
        seed("Download/empty.log", 0);
        seed("Download/notes.txt", 5000);

        // The query asks for MEDIA_COLUMNS, filters to the mp4, apk and log extensions, and sorts
        // by size descending.
        Cursor cursor = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                MediaQueryBuilder.MEDIA_COLUMNS, MediaQueryBuilder.extensionsWhere("mp4", "apk", "log"),
                null, MediaStore.MediaColumns.SIZE + " DESC");
        List<FileInfo> files = FileQuery.queryFiles(app, cursor);
        cursor.close();

        // The results come in size order, 11 MiB, then 2048 bytes, then 300 bytes, with file types
        // 3, 5 and 0.
        assertEquals(3, files.size());
        assertEquals(movie.getPath(), files.get(0).getPath());
        assertEquals(11L * 1024 * 1024, files.get(0).getSize());
        assertEquals(3, files.get(0).getFileType());
        assertEquals(apk.getPath(), files.get(1).getPath());
        assertEquals(2048, files.get(1).getSize());
        assertEquals(5, files.get(1).getFileType());
        assertEquals("application/vnd.android.package-archive", files.get(1).getMimeType());
        assertEquals(log.getPath(), files.get(2).getPath());
        assertEquals(300, files.get(2).getSize());
        assertEquals(0, files.get(2).getFileType());
        // The URI is the external files content URI with the row id appended.
        assertEquals(MediaStore.Files.getContentUri("external") + "/" + files.get(2).getId(),
                files.get(2).getUri().toString());
    }
}
