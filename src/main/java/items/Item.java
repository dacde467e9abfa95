/*
 * Empty final type with no state or behaviour.
 */
package items;

public final class Item {
}
