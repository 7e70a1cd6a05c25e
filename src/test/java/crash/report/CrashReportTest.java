/*
 * Tests three crash-report helpers, each against a fresh TemporaryFolder under the Robolectric
 * runner. A report built from several files must delete every one of them when removed. Trimming a
 * folder must keep only the requested number of files, deleting those that come first in the given
 * order. ThrowableInfo must copy the class name and message at each level of the cause chain,
 * passing each level's stack trace through the supplied sanitizer.
 */
package crash.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void removeDeletesEveryFileOfTheReport() throws IOException {
        File first = folder.newFile("s1.cls");
        File second = folder.newFile("s1_2.cls");
        CrashReport report = new CrashReport("s1", new File[]{first, second});

        report.remove();

        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    @Test
    public void trimFilesDeletesTheFilesThatSortFirst() throws IOException {
        for (String name : new String[]{"c", "a", "d", "b"}) {
            folder.newFile(name);
        }

        // With name order and a limit of 2, "a" and "b" sort first and are deleted, so "c" and "d"
        // remain and the returned count is 2.
        int left = FileTrimmer.trimFiles(folder.getRoot(), 2, Comparator.comparing(File::getName));

        String[] names = folder.getRoot().list();
        // File.list gives no fixed order, so the names are sorted before they are compared.
        Arrays.sort(names);
        assertEquals(2, left);
        assertArrayEquals(new String[]{"c", "d"}, names);
    }

    @Test
    public void throwableInfoKeepsTheCauseChainSanitizedAtEachLevel() {
        Throwable crash = new IllegalStateException("outer", new IOException("inner"));

        ThrowableInfo info = new ThrowableInfo(crash, trace -> Arrays.copyOf(trace, 1));

        assertEquals("java.lang.IllegalStateException", info.className);
        assertEquals("outer", info.message);
        assertEquals("java.io.IOException", info.cause.className);
        assertEquals("inner", info.cause.message);
        assertEquals(1, info.cause.stackTrace.length);
        // The inner IOException was built without a cause, so the chain must end there with null.
        assertNull(info.cause.cause);
    }
}
