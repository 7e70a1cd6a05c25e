/*
 * Captures a throwable's message, class name and sanitized stack trace, then recurses into its
 * cause with the same sanitizer, so the cause chain becomes a linked ThrowableInfo chain.
 */
package crash.report;

public class ThrowableInfo {

    public final String message;
    public final String className;

    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    public ThrowableInfo(Throwable throwable, StackTraceSanitizer sanitizer) {
        this.message = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        this.stackTrace = sanitizer.sanitize(throwable.getStackTrace());
        final Throwable cause = throwable.getCause();
        this.cause = cause != null ? new ThrowableInfo(cause, sanitizer) : null;
    }
}
