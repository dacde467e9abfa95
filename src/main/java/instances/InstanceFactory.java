/*
 * Contract for creating a new object without arguments.
 */
package instances;

public interface InstanceFactory {
    Object createInstance();
}
