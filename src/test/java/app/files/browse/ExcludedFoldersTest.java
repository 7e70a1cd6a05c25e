/*
 * Checks how ExcludedFolders.classify maps a file to a type number and how openFile hands a file
 * to a viewer. classify is fed only a title and a MIME type, to show which one decides the result.
 * openFile is checked by reading the intent it starts on the activity.
 */
package app.files.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExcludedFoldersTest {

    /**
     * Sets only the title and the MIME type, the two fields classify reads in these cases.
     */
    static FileInfo file(String title, String mimeType) {
        FileInfo info = new FileInfo();
        info.setTitle(title);
        info.setMimeType(mimeType);
        return info;
    }

    @Test
    public void classifyGoesByExtensionFirstThenByMimeType() {
        // The uppercase JPG extension still gives type 1 with an empty MIME type.
        assertEquals(1, ExcludedFolders.classify(file("IMG_1.JPG", "")));
        // The mp4 extension gives 3 even though the MIME type says audio, so the extension wins.
        assertEquals(3, ExcludedFolders.classify(file("clip.mp4", "audio/mp4")));
        assertEquals(6, ExcludedFolders.classify(file("backup.7z", "")));
        // A title with no extension falls back to the MIME type, and audio/mpeg gives 2.
        assertEquals(2, ExcludedFolders.classify(file("track", "audio/mpeg")));
        // Neither a known extension nor a known MIME type yields type 0.
        assertEquals(0, ExcludedFolders.classify(file("data.bin", "application/octet-stream")));
    }

    @Test
    public void openFileViewsTheMediaUriWithItsTypeAndAReadGrant() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileInfo info = file("report.pdf", "application/pdf");
        info.setUri(Uri.parse("content://media/external/file/7"));

        ExcludedFolders.openFile(activity, info);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(info.getUri(), intent.getData());
        assertEquals("application/pdf", intent.getType());
        // The flags are masked, so any other flags set on the intent don't affect the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
