package app.files.browse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * File-type tables by extension (lower case, no dot) and the actions on a file that depend on its
 * type.
 */
public final class ExcludedFolders {

    /**
     * Image extensions.
     */
    public static final Set<String> imageExtensions = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));

    /**
     * Video extensions.
     */
    public static final HashSet<String> videoExtensions = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3gpp", "mkv", "avi", "mov", "webm", "wmv", "flv", "m4v", "mpg", "mpeg", "ts"));

    /**
     * Audio extensions.
     */
    public static final String[] audioExtensions = {
            "mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid", "midi", "opus"};

    /**
     * Document extensions.
     */
    public static final Collection<String> documentExtensions = Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "rtf", "odt", "ods", "odp", "csv", "epub");

    /**
     * Archive extensions.
     */
    public static final Collection<String> archiveExtensions = Arrays.asList(
            "zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz");

    /**
     * 1 image, 2 audio, 3 video, 4 document, 5 apk, 6 archive, 0 other; the extension decides
     * first, then the MIME type.
     */
    public static int classify(FileInfo fileInfo) {
        // Set lookups are case-sensitive, so an extension such as "JPG" matches no table and is
        // classified by MIME type instead.
        String extension = fileInfo.getExtension();
        if (imageExtensions.contains(extension)) {
            return 1;
        }
        // audioExtensions is an array, so each call wraps it in a list and scans its 11 entries
        // one by one.
        if (Arrays.asList(audioExtensions).contains(extension)) {
            return 2;
        }
        if (videoExtensions.contains(extension)) {
            return 3;
        }
        if (documentExtensions.contains(extension)) {
            return 4;
        }
        // The first match wins, so an extension added to two tables takes the code of the earlier
        // check.
        if ("apk".equals(extension)) {
            return 5;
        }
        if (archiveExtensions.contains(extension)) {
            return 6;
        }
        // A null MIME type becomes "" so the startsWith checks can run and fall through to 0.
        // Documents, APKs and archives are recognized only by extension.
        String mimeType = fileInfo.getMimeType() != null ? fileInfo.getMimeType() : "";
        if (mimeType.startsWith("image/")) {
            return 1;
        }
        if (mimeType.startsWith("audio/")) {
            return 2;
        }
        if (mimeType.startsWith("video/")) {
            return 3;
        }
        return 0;
    }

    /**
     * Videos are marked so the previewer plays them.
     */
    public static boolean isVideo(FileInfo fileInfo) {
        // This relies on getFileType holding the code from classify, where 3 means video.
        return fileInfo.getFileType() == 3;
    }

    /**
     * Opens the file in another app by its media-store URI (a FileProvider one for a file the media store lacks) and MIME type.
     */
    public static void openFile(Activity activity, FileInfo fileInfo) {
        String mimeType = fileInfo.getMimeType();
        // getMimeTypeFromExtension can also return null, and then the intent carries no type.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileInfo.getExtension());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = fileInfo.getUri();
        if (uri == null) {
            // The authority must equal the one the FileProvider is registered under, package name
            // plus ".fileprovider".
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(fileInfo.getPath()));
        }
        intent.setDataAndType(uri, mimeType);
        // Without this grant the receiving app cannot read a content URI that belongs to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
