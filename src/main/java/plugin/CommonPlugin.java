/*
 * Flutter plugin that keeps the application context on attach and opens a method channel named
 * common_plugin, handing its calls to a dispatch adapter. On detach it clears the handler, so the
 * channel answers no further calls.
 */
package plugin;

import android.content.Context;

import app.transport.cct.DispatchAdapter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public final class CommonPlugin implements FlutterPlugin {
    public Context context;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "common_plugin");
        channel.setMethodCallHandler(new DispatchAdapter(this, 0));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }
}
