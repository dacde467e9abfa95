/*
 * Empty final type handed by reference into every track entry; it holds no state.
 */
package app.transport.cct;

public final class SelectionParameters {
}
