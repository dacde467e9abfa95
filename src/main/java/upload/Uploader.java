/*
 * Holds the event store whose metrics state uploads work with.
 */
package upload;

import store.SqlEventStore;

public final class Uploader {
    public final SqlEventStore metricsStore;

    public Uploader(SqlEventStore metricsStore) {
        this.metricsStore = metricsStore;
    }
}
