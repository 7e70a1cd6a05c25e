package crash.report;

/**
 * Trims a stack trace before it is stored, for example by cutting repeated frames.
 */
public interface StackTraceSanitizer {

    /**
     * The array returned is what gets stored, and it may be shorter than the one given.
     */
    StackTraceElement[] sanitize(StackTraceElement[] stackTrace);
}
