/*
 * Declares a writer of timestamped entries that also exposes settings and its bytes.
 */
package crash.report;

public interface ReportWriter {

    void flush();

    void writeEntry(long timestamp, String message);

    Settings getSettings();

    byte[] getBytes();

    void close();
}
