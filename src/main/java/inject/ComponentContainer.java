/*
 * Empty contract for containers that component factories are given.
 */
package inject;

public interface ComponentContainer {
}
