package crash.report;

import java.io.File;
import java.util.Map;

/**
 * One crash report on disk: its files, the attributes sent with it, and its removal.
 */
public interface Report {

    Map<String, String> getAttributes();

    String getIdentifier();

    File getFile();

    File[] getFiles();

    String getFileName();

    /**
     * ReportType has only JAVA, so every implementation returns that.
     */
    ReportType getType();

    void remove();
}
