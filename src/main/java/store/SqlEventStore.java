/*
 * Opens or creates a private events.db and makes sure its three tables exist: queued events per
 * transport with timestamps, dropped-event counts keyed by log source and reason, and a one-row
 * table with the last metrics upload time. Callers use the database directly or through two
 * helpers. inTransaction commits only when the transform returns normally, and tryWithCursor
 * closes its cursor whether the transform returns or throws.
 */
package store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import functions.Transform;

import metrics.DropReason;

public final class SqlEventStore {
    public final Context context;
    public final Clock clock;
    public final Config config;
    private final SQLiteDatabase database;

    public SqlEventStore(Context context, Clock clock, Config config) {
        this.context = context;
        this.clock = clock;
        this.config = config;
        database = context.openOrCreateDatabase("events.db", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS events (transport_name TEXT, timestamp_ms INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT, reason TEXT, events_dropped_count INTEGER, PRIMARY KEY (log_source, reason))");
        database.execSQL("CREATE TABLE IF NOT EXISTS global_log_event_state (last_metrics_upload_ms INTEGER)");
        // The one row's stamp starts the first metrics window.
        database.execSQL("INSERT INTO global_log_event_state SELECT ? WHERE NOT EXISTS (SELECT 1 FROM global_log_event_state)", new Object[] {clock.getTime()});
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void recordDroppedEvent(long count, DropReason reason, String logSource) {
        // A repeated source and reason adds to the stored count, so recording 1 and then 2 for one
        // pair leaves 3.
        database.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count", new Object[] {logSource, reason.name(), count});
    }

    public static Object tryWithCursor(Cursor cursor, Transform transform) {
        try {
            return transform.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public Object inTransaction(Transform transform) {
        database.beginTransaction();
        try {
            Object result = transform.apply(database);
            // If apply throws, this step is skipped and endTransaction rolls back every change the
            // transform made.
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    public static final class Config {
        public final long maxEventAge;

        public Config(long maxEventAge) {
            this.maxEventAge = maxEventAge;
        }
    }
}
