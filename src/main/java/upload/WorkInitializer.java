/*
 * Pairs the event store with the scheduler on which upload work is scheduled.
 */
package upload;

import store.SqlEventStore;

public final class WorkInitializer {
    public final SqlEventStore store;
    public final WorkScheduler scheduler;

    public WorkInitializer(SqlEventStore store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
