/*
 * Record that only keeps a reference to the selector state owning it.
 */
package app.transport.cct;

public record SelectorCallback(SelectorState owner) {
}
