/*
 * Declares one method giving a string identifier for the implementing object.
 */
package crash.report;

public interface Identifiable {
    String getIdentifier();
}
