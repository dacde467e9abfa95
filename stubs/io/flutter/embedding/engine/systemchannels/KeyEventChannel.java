// Stand-in for Flutter's engine (a host, served nowhere): only what the plugin calls.
package io.flutter.embedding.engine.systemchannels;

/**
 * Flutter's KeyEventChannel wraps a messenger and sends key events; this stub doesn't.
 */
public final class KeyEventChannel {
    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }
}
