/*
 * Immutable upload request: target URL, the batched log payload to send and the API key that goes
 * with it.
 */
package http;

import java.net.URL;

import logs.BatchedRequest;

public final class HttpRequest {
    public final URL url;
    public final BatchedRequest payload;
    public final String apiKey;

    public HttpRequest(URL url, BatchedRequest payload, String apiKey) {
        this.url = url;
        this.payload = payload;
        this.apiKey = apiKey;
    }
}
