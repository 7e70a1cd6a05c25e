/*
 * Wraps one or more report files under an identifier with a per-report attribute map, reports
 * itself as the JAVA type, and deletes every file when removed.
 */
package crash.report;

import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CrashReport implements Report {

    public final File[] files;
    public final Map<String, String> attributes;
    public final String identifier;

    public CrashReport(String identifier, File[] files) {
        this.files = files;
        // A per-report copy, so attributes added here never change the shared defaults.
        this.attributes = new HashMap<>(CrashDefaults.DEFAULT_ATTRIBUTES);
        this.identifier = identifier;
    }

    @Override
    public Map<String, String> getAttributes() {
        // A read-only view over the live map, not a snapshot.
        return Collections.unmodifiableMap(attributes);
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public File getFile() {
        // Needs at least one file; an empty array throws ArrayIndexOutOfBoundsException here and
        // in getFileName.
        return this.files[0];
    }

    @Override
    public File[] getFiles() {
        return this.files;
    }

    @Override
    public String getFileName() {
        return this.files[0].getName();
    }

    @Override
    public ReportType getType() {
        return ReportType.JAVA;
    }

    @Override
    public void remove() {
        for (File file : files) {
            Log.d("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }
}
