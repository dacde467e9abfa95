/*
 * Empty final type that a component lookup can hand back.
 */
package inject;

public final class ComponentValue {
}
