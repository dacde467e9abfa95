/*
 * Contract for an event that delivers itself to a given listener.
 */
package util;

public interface ListenerEvent {
    void notifyListener(Object listener);
}
