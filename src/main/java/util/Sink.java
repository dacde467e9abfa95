/*
 * Contract for a consumer that takes one object at a time.
 */
package util;

public interface Sink {
    void accept(Object obj);
}
