// Stand-in for Flutter's engine (a host, served nowhere): only what the plugin calls.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's BinaryMessenger is an interface that routes encoded messages; here callers reach
 * handlers directly.
 */
public final class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
}
