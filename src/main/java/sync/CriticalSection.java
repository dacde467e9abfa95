/*
 * Contract for a block of work that returns a result when executed.
 */
package sync;

public interface CriticalSection {
    Object execute();
}
