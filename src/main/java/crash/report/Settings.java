package crash.report;

/**
 * What a ReportWriter hands back from getSettings; nothing reads its contents.
 */
public class Settings {
}
