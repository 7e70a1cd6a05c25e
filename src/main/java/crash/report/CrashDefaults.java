package crash.report;

import java.util.Collections;
import java.util.Map;

/**
 * DEFAULT_ATTRIBUTES is an immutable singleton map; copy it before adding entries.
 */
public final class CrashDefaults {

    /**
     * Attributes every report starts with: the header that marks an invalid report file.
     */
    public static final Map<String, String> DEFAULT_ATTRIBUTES =
            Collections.singletonMap("X-CRASHLYTICS-INVALID-SESSION", "1");
}
