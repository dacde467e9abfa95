/*
 * Plays the Flutter host under Robolectric: attaches the plugin to a map-backed messenger, sends
 * three method calls straight to its stored handler, prints each success, then prints one
 * clampIndex result.
 */
package app.transport.cct;


import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.*;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Does the Flutter host's part for the plugin, then one library call. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        BinaryMessenger messenger = new BinaryMessenger();
        new plugin.CommonPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger));
        for (String method : new String[] {"getDeviceId", "umengPreInit", "getErrorMsg"}) {
            // A missing "common_plugin" entry makes get return null and this line throw.
            messenger.handlers.get("common_plugin").onMethodCall(new MethodCall(method, Map.of("appKey", "k1", "channel", "c1")), new MethodChannel.Result() {
                public void success(Object answer) {
                    System.out.println(method + ": " + answer);
                }

                // Methods the plugin reports as unimplemented print nothing.
                public void notImplemented() {
                }
            });
        }
        // Printed only; nothing asserts the value.
        System.out.println("clampIndex(1.5 s) at 44100 Hz: " + new DispatchAdapter(new extractor.StreamInfo(44100, 100000), 0).clampIndex(1500000));
    }
}
