/*
 * Empty final type that holds no load state.
 */
package loading;

public final class LoadInfo {
}
