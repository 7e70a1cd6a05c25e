/*
 * Checks FileInfo's sorting and its equality. Three files with different sizes, times and names
 * are sorted with each of the six sort types. A second test checks that asking for the icon label
 * leaves equals and hashCode unchanged, so a HashSet still finds the file.
 */
package app.files.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class FileInfoTest {

    static FileInfo file(String title, long size, long modified) {
        FileInfo info = new FileInfo();
        info.setTitle(title);
        info.setSize(size);
        info.setModifiedTime(modified);
        return info;
    }

    @Test
    public void sortFilesFollowsTheSixSortChoices() {
        FileInfo a = file("a.mp4", 300, 20);
        FileInfo b = file("b.apk", 100, 30);
        FileInfo c = file("c.log", 200, 10);
        // Expected orders by type: 0 size down (300, 200, 100), 1 size up, 2 time down (30, 20,
        // 10), 3 time up, 4 name up, 5 name down.
        List<List<FileInfo>> expected = Arrays.asList(
                Arrays.asList(a, c, b), Arrays.asList(b, c, a), Arrays.asList(b, a, c),
                Arrays.asList(c, a, b), Arrays.asList(a, b, c), Arrays.asList(c, b, a));
        for (int type = 0; type < 6; type++) {
            // Each type starts from the same unsorted order b, c, a in a fresh list.
            List<FileInfo> files = new ArrayList<>(Arrays.asList(b, c, a));
            FileInfo.sortFiles(files, type);
            assertEquals("type " + type, expected.get(type), files);
        }
    }

    @Test
    public void showingTheIconLabelKeepsTwoCopiesOfAFileEqual() {
        FileInfo shown = file("report.docx", 300, 20);
        FileInfo copy = file("report.docx", 300, 20);
        HashSet<FileInfo> set = new HashSet<>(Arrays.asList(shown));
        // getIconExtension gives the extension in upper case, and it is called after the set was
        // built.
        assertEquals("DOCX", shown.getIconExtension());

        assertEquals(shown, copy);
        assertEquals(shown.hashCode(), copy.hashCode());
        // The set still finds the file, so calling getIconExtension has not changed its hashCode.
        assertTrue(set.contains(shown));
    }
}
