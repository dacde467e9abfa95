/*
 * Mutable collector whose public fields are set one by one and then copied as they are into an
 * immutable metrics record.
 */
package metrics;

import java.util.List;
import java.util.Map;

public final class MetricsBuilder {
    public ClientMetrics.Window window;
    public List<Map.Entry<String, Map<DropReason, Long>>> sources;
    public Long global;
    public String namespace;

    public ClientMetrics build() {
        return new ClientMetrics(window, sources, global, namespace);
    }
}
