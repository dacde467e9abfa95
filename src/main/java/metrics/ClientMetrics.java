package metrics;

import java.util.List;
import java.util.Map;

// global is the database's size in bytes, namespace the app's package name.
public record ClientMetrics(Window window, List<Map.Entry<String, Map<DropReason, Long>>> sources, Long global, String namespace) {
    // From the last metrics upload to now, in milliseconds.
    public record Window(long startMs, long endMs) {
    }
}
