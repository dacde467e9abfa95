/*
 * Supplies the current time in milliseconds for event stamps and metrics windows.
 */
package store;

public interface Clock {
    long getTime();
}
