// Stand-in for Flutter's engine (a host, served nowhere): only what the plugin calls.
package io.flutter.embedding.android;

public final class KeyboardManager {
    /**
     * Flutter's Responder declares handleEvent; this stub leaves it empty.
     */
    public interface Responder {
        interface OnKeyEventHandledCallback {
            void onKeyEventHandled(boolean isHandled);
        }
    }
}
