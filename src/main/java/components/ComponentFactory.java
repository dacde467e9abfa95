/*
 * Contract for producing a component object from a component container.
 */
package components;

import inject.ComponentContainer;

public interface ComponentFactory {
    Object get(ComponentContainer container);
}
