/*
 * Names one transport whose events are kept in the store.
 */
package runtime;

public record TransportTarget(String name) {
}
