/*
 * Given an open database, returns one transport target per distinct transport name in the events
 * table, in no guaranteed order. Try-with-resources closes the cursor even when reading fails.
 */
package shared;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import functions.Transform;

import java.util.ArrayList;
import java.util.List;

import runtime.TransportTarget;

// Kind 18 is the only kind in use.
public record TaggedFunction(int kind) implements Transform {
    @Override
    public Object apply(Object obj) {
        List<TransportTarget> targets = new ArrayList<>();
        try (Cursor cursor = ((SQLiteDatabase) obj).rawQuery("SELECT DISTINCT transport_name FROM events", new String[0])) {
            while (cursor.moveToNext()) {
                targets.add(new TransportTarget(cursor.getString(0)));
            }
        }
        return targets;
    }
}
