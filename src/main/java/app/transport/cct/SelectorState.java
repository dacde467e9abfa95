/*
 * Empty final type used as the owner that selector callbacks point to.
 */
package app.transport.cct;

public final class SelectorState {
}
