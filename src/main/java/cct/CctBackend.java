/*
 * Keeps a read timeout and, inside a tagged value, a JSON encoder setup. A batched request becomes
 * a map whose logRequest key holds its log list, null map values are still written, and any type
 * without an encoder makes the fallback throw an encoding exception.
 */
package cct;

import encoding.EncodingException;

import functions.Transform;

import java.util.Map;

import json.JsonEncoderConfig;
import logs.BatchedRequest;
import shared.TaggedValue;

public final class CctBackend {
    public final int readTimeout;
    public final TaggedValue encoderHolder;

    public CctBackend(int readTimeout) {
        this.readTimeout = readTimeout;
        Transform batchEncoder = request -> Map.of("logRequest", ((BatchedRequest) request).logRequests());
        this.encoderHolder = new TaggedValue(new JsonEncoderConfig(Map.of(BatchedRequest.class, batchEncoder), Map.of(), obj -> {
            throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }, false));
    }
}
