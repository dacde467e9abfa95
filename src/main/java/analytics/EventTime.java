/*
 * Declares an empty final type that holds no state and no behaviour.
 */
package analytics;

public final class EventTime {
}
