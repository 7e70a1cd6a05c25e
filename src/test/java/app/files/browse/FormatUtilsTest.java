/*
 * Checks the two text formats of FormatUtils: file sizes and durations in milliseconds.
 */
package app.files.browse;

import static org.junit.Assert.assertEquals;

import android.text.format.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void formatFileSizeShowsABareZeroOnlyForNothing() {
        // Zero gives a bare "0" with no unit, while one byte gets the platform Formatter's text.
        assertEquals("0", FormatUtils.formatFileSize(RuntimeEnvironment.getApplication(), 0));
        assertEquals(Formatter.formatFileSize(RuntimeEnvironment.getApplication(), 1),
                FormatUtils.formatFileSize(RuntimeEnvironment.getApplication(), 1));
    }

    @Test
    public void formatDurationDropsAZeroHourAndShowsAtLeastOneSecond() {
        // 65000 ms is 1 min 5 s, 3725000 ms is 1 h 2 min 5 s, and 400 ms is shown as one second,
        // not zero.
        assertEquals("01:05", FormatUtils.formatDuration(65000));
        assertEquals("01:02:05", FormatUtils.formatDuration(3725000));
        assertEquals("00:01", FormatUtils.formatDuration(400));
    }
}
