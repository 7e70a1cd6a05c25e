/*
 * Declares an empty interface with no methods for other types to implement.
 */
package app.blur;

public interface Marker {
}
