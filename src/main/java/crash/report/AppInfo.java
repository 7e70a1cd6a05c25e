/*
 * Holds three optional strings describing an app, its name, version and build id; EMPTY and the
 * no-argument constructor leave all three null.
 */
package crash.report;

public class AppInfo {

    /**
     * Empty app info
     */
    public static final AppInfo EMPTY = new AppInfo();

    public final String appName;
    public final String appVersion;
    public final String buildId;

    public AppInfo() {
        this(null, null, null);
    }

    public AppInfo(String appName, String appVersion, String buildId) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.buildId = buildId;
    }

}
