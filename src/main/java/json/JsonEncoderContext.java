/*
 * Writes any value as JSON through an Android JsonWriter. Null, numbers, booleans and text become
 * JSON scalars, maps become objects and collections become arrays, with each element written by
 * recursion. Any other object is first turned into plain values by an encoder from the config,
 * then written the same way. close only flushes, so the underlying writer stays open.
 */
package json;

import android.util.JsonWriter;

import functions.Transform;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

// An encoder turns an object of its class into plain values (maps, lists, strings, numbers).
public final class JsonEncoderContext {
    public final JsonWriter jsonWriter;
    private final JsonEncoderConfig config;

    public JsonEncoderContext(Writer writer, Map<Class<?>, Transform> objectEncoders, Map<Class<?>, Transform> valueEncoders, Transform fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.config = new JsonEncoderConfig(objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
    }

    public void add(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof CharSequence) {
            jsonWriter.value(value.toString());
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // A null value with ignoreNullValues set drops both name and value; otherwise the
                // name is written with null, as in {"a":null}.
                if (entry.getValue() != null || !config.ignoreNullValues) {
                    // Keys of any type become names through String.valueOf, so the key 1 and the
                    // key "1" give the same name.
                    jsonWriter.name(String.valueOf(entry.getKey()));
                    add(entry.getValue());
                }
            }
            jsonWriter.endObject();
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object element : (Collection<?>) value) {
                add(element);
            }
            jsonWriter.endArray();
        } else {
            // Lookup is by exact runtime class: object encoders first, then value encoders, then
            // the fallback, so a subclass of a registered class does not match it.
            add(config.objectEncoders.getOrDefault(value.getClass(), config.valueEncoders.getOrDefault(value.getClass(), config.fallbackEncoder)).apply(value));
        }
    }

    public void close() throws IOException {
        jsonWriter.flush();
    }
}
