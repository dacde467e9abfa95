/*
 * Immutable set of JSON encoding rules. It holds encoders picked by exact class for objects and
 * for values, a fallback used when neither map has the class, and whether map entries with null
 * values are skipped.
 */
package json;

import functions.Transform;

import java.util.Map;

public final class JsonEncoderConfig {
    public final Map<Class<?>, Transform> objectEncoders;
    public final Map<Class<?>, Transform> valueEncoders;
    public final Transform fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(Map<Class<?>, Transform> objectEncoders, Map<Class<?>, Transform> valueEncoders, Transform fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
