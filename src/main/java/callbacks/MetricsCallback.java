/*
 * Turns a cursor of (source, reason name, count) rows into client metrics. It groups the counts
 * per source and fills the builder with those groups, a window from the stored last-upload time to
 * the store clock's current time, the database size and the package name.
 */
package callbacks;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import functions.Transform;

import java.util.HashMap;
import java.util.Map;

import metrics.DropReason;
import metrics.ClientMetrics;
import metrics.MetricsBuilder;

import store.SqlEventStore;

// Kind 3 is the only kind in use.
public record MetricsCallback(SqlEventStore store, Map<String, Map<DropReason, Long>> map, MetricsBuilder builder, int kind) implements Transform {
    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            // A reason string that names no enum constant makes valueOf throw, and a repeated
            // source and reason pair overwrites the earlier count.
            map.computeIfAbsent(cursor.getString(0), source -> new HashMap<>()).put(DropReason.valueOf(cursor.getString(1)), cursor.getLong(2));
        }
        builder.sources.addAll(map.entrySet());
        SQLiteDatabase database = store.getDatabase();
        builder.window = new ClientMetrics.Window(DatabaseUtils.longForQuery(database, "SELECT last_metrics_upload_ms FROM global_log_event_state", null), store.clock.getTime());
        // Page count times page size gives the file size in bytes, so 3 pages of 4096 bytes give
        // 12288.
        builder.global = DatabaseUtils.longForQuery(database, "PRAGMA page_count", null) * database.getPageSize();
        builder.namespace = store.context.getPackageName();
        return builder.build();
    }
}
