/*
 * Reads an upload response body as one JSON object and keeps only nextRequestWaitMillis, skipping
 * every other field. If that field is absent the wait stays 0.
 */
package logs;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

public final class LogResponse {
    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    public static LogResponse parse(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        long waitMillis = 0;
        json.beginObject();
        while (json.hasNext()) {
            if (!json.nextName().equals("nextRequestWaitMillis")) {
                json.skipValue();
            } else if (json.peek() == JsonToken.STRING) {
                waitMillis = Long.parseLong(json.nextString());
            } else {
                waitMillis = json.nextLong();
            }
        }
        json.endObject();
        return new LogResponse(waitMillis);
    }
}
