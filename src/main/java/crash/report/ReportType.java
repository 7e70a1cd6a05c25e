package crash.report;

/**
 * The kind of crash a report holds.
 */
public enum ReportType {
    /**
     * The only kind defined, so a switch over ReportType needs just this case.
     */
    JAVA
}
