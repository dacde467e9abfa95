// Stand-in for Flutter's engine (a host, served nowhere): only what the plugin calls.
package io.flutter.embedding.android;

/**
 * Flutter's KeyChannelResponder implements KeyboardManager.Responder; this stub doesn't.
 */
public final class KeyChannelResponder {
    public static void a(KeyboardManager.Responder.OnKeyEventHandledCallback callback, boolean isHandled) {
        callback.onKeyEventHandled(isHandled);
    }
}
