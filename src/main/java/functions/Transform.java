/*
 * Single-method function from one object to another, used for callbacks and encoders.
 */
package functions;

public interface Transform {
    Object apply(Object obj);
}
