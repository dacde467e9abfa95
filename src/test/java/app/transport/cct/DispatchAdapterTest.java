/*
 * Robolectric tests that build dispatch adapters from a target object and a kind number, call the
 * interface method that pairing is meant for, and check the outcome. JUnit makes a new test
 * instance per method, so each test gets its own store whose clock reads the mutable now field. A
 * local HTTP server, started before and stopped after each test, lets upload calls send real
 * gzip-compressed requests and read real responses.
 */
package app.transport.cct;

import static org.junit.Assert.*;

import analytics.SessionStats;
import android.content.ClipDescription;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import android.view.inputmethod.InputContentInfo;
import bundling.CueBundler;
import cct.*;
import collect.*;
import com.sun.net.httpserver.*;
import errors.ErrorLog;
import http.HttpRequest;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.*;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.*;
import java.util.*;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import logs.BatchedRequest;
import media.*;
import metrics.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;
import player.*;
import store.SqlEventStore;
import text.*;
import upload.*;
import widget.EditorView;

@RunWith(RobolectricTestRunner.class)
public class DispatchAdapterTest {
    /**
     * Clock value in milliseconds read by the store; tests move it forward to close a metrics
     * window.
     */
    private long now = 1000000;
    /**
     * With a maximum age of 600000 ms and now at 1000000, events stamped before 400000 count as
     * too old, and the first metrics window starts at 1000000.
     */
    private final SqlEventStore store = new SqlEventStore(RuntimeEnvironment.getApplication(), () -> now, new SqlEventStore.Config(600000));
    private HttpServer server;
    /**
     * The last request's headers and unzipped body, captured by the server handler for later
     * assertions.
     */
    private Headers headers;
    private String body;

    /**
     * Its no-arg constructor always throws, which separates creation with a constructor from
     * creation without one.
     */
    static class Failing {
        Failing() {
            throw new IllegalStateException("refused");
        }
    }

    @Test
    public void createsInstancesWithAndWithoutConstructors() throws Exception {
        // Kind 1 with a constructor must build a new object on each call.
        DispatchAdapter byConstructor = new DispatchAdapter(StringBuilder.class.getConstructor(), 1);
        assertNotSame(byConstructor.createInstance(), byConstructor.createInstance());
        // A throwing constructor must surface as a RuntimeException naming it in the constructor
        // description format, with the original exception as cause.
        RuntimeException failed = assertThrows(RuntimeException.class, new DispatchAdapter(Failing.class.getDeclaredConstructor(), 1)::createInstance);
        assertEquals(List.of("Failed to invoke constructor 'app.transport.cct.DispatchAdapterTest$Failing()' with no args", "refused"), List.of(failed.getMessage(), failed.getCause().getMessage()));
        // Made without a constructor, so Failing's does not throw.
        assertTrue(new DispatchAdapter(Failing.class, 0).createInstance() instanceof Failing);
        // An interface can't be allocated at all, so creation must fail with a message pointing to
        // registering an instance creator.
        assertTrue(assertThrows(RuntimeException.class, new DispatchAdapter(Runnable.class, 0)::createInstance).getMessage().contains("java.lang.Runnable. Registering an InstanceCreator"));
    }

    @Test
    public void getsTheComponentValue() {
        inject.ComponentValue value = new inject.ComponentValue();
        // The lookup ignores the container, here null, and returns the stored value itself.
        assertSame(value, new DispatchAdapter(value, 0).get(null));
    }

    @Test
    public void castsItemsOnly() {
        items.Item item = new items.Item();
        // With a null target and kind 0, the argument is cast to Item: the same object comes back,
        // and any other type gives ClassCastException.
        assertSame(item, new DispatchAdapter(null, 0).apply(item));
        assertThrows(ClassCastException.class, () -> new DispatchAdapter(null, 0).apply("text"));
    }

    @Test
    public void passesTheFrameworksKeyReplyOn() {
        List<Boolean> replies = new ArrayList<>();
        // The method reference makes the reply list the callback, so each framework reply is
        // recorded in call order.
        DispatchAdapter adapter = new DispatchAdapter((KeyboardManager.Responder.OnKeyEventHandledCallback) replies::add, 0);
        adapter.onFrameworkResponse(true);
        adapter.onFrameworkResponse(false);
        assertEquals(List.of(true, false), replies);
    }

    @Test
    public void insertsCommittedContentAtTheCursor() {
        // API 35, then below 31 where the legacy builder is used.
        for (int sdk : new int[] {35, 30, 35}) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            EditorView editor = new EditorView(RuntimeEnvironment.getApplication());
            editor.setText("ab");
            // Each round uses a new editor with the cursor between a and b, so inserted text lands
            // at index 1.
            editor.setSelection(1);
            // The item has a content URI and a link URI; the expected text shows that only the
            // content URI is inserted.
            InputContentInfo info = new InputContentInfo(Uri.parse("content://media/external/images/1"), new ClipDescription("image", new String[] {"image/png"}), Uri.parse("https://example.invalid/a.gif"));
            Bundle bundle = new Bundle();
            // The commit must report success on both the platform path and the legacy path.
            assertTrue(new DispatchAdapter(editor, 0).commitContent(new shared.TaggedValue(new input.ContentInfo(info)), 1, bundle));
            assertTrue(bundle.isEmpty());
            assertEquals("acontent://media/external/images/1b", editor.getText().toString());
        }
    }

    @Test
    public void answersThePluginCallsUntilDetached() {
        // Robolectric's settings store supplies the device id that getDeviceId must answer with.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "device-1");
        // The messenger records each channel's handler by name, so the test can call that handler
        // directly.
        BinaryMessenger messenger = new BinaryMessenger();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger);
        plugin.CommonPlugin plugin = new plugin.CommonPlugin();
        plugin.onAttachedToEngine(binding);
        List<Object> answers = new ArrayList<>();
        // Appends each success value, or a marker string for unimplemented methods, to one answer
        // list in call order.
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object answer) {
                answers.add(answer);
            }

            public void notImplemented() {
                answers.add("notImplemented");
            }
        };
        MethodChannel.MethodCallHandler handler = messenger.handlers.get("common_plugin");
        // Calls go in order: device id, pre-init, error text twice, then an unknown method; every
        // call carries the same app key and channel.
        for (String method : List.of("getDeviceId", "umengPreInit", "getErrorMsg", "getErrorMsg", "other")) {
            handler.onMethodCall(new MethodCall(method, Map.of("appKey", "k1", "channel", "c1")), result);
            // Messages are added after the third answer, so only the second error-text call sees
            // them, joined by a newline.
            if (answers.size() == 3) {
                ErrorLog.instance.messages.addAll(List.of("e1", "e2"));
            }
        }
        assertEquals(List.of("device-1", true, "", "e1\ne2", "notImplemented"), answers);
        // A pre-init call without a channel argument must fail with NullPointerException instead
        // of answering.
        assertThrows(NullPointerException.class, () -> handler.onMethodCall(new MethodCall("umengPreInit", Map.of("appKey", "k1")), result));
        // After detach the messenger must hold no handler for the channel.
        plugin.onDetachedFromEngine(binding);
        assertNull(messenger.handlers.get("common_plugin"));
    }

    @Test
    public void keepsEveryCueSampleAndOutputsThoseDue() {
        List<Object> sunk = new ArrayList<>();
        // The sink list collects only what the output passes on, while the samples list keeps
        // every sample.
        CueOutput output = new CueOutput(sunk::add);
        DispatchAdapter adapter = new DispatchAdapter(output, 14);
        // The output start is still unset here, so this first cue is passed on as well.
        adapter.accept(new TimedCues(List.of("one"), 1000, 500));
        // From now on only samples at or after 5000 us are due: the one at 4999 is kept but not
        // passed on, and the one at 5000 is both kept and passed on.
        output.outputStartTimeUs = 5000;
        adapter.accept(new TimedCues(List.of("two"), 4999, 600));
        adapter.accept(new TimedCues(List.of("three"), 5000, 700));
        assertEquals(List.of(1000L, 4999L, 5000L), output.samples.stream().map(sample -> sample.timeUs()).collect(Collectors.toList()));
        // A sample's data must equal the bundled form of its cue list and duration, here the list
        // with two and 600 us.
        assertArrayEquals(CueBundler.serialize(600, List.of("two")), output.samples.get(1).data());
        assertEquals(List.of(output.samples.get(0), output.samples.get(2)), sunk);
        FrozenListBuilder<Object> builder = FrozenList.builder();
        TimedCues cues = new TimedCues(List.of("four"), 0, 1);
        // With a list builder as target and kind 0, the timed cues object is added unchanged.
        new DispatchAdapter(builder, 0).accept(cues);
        assertEquals(List.of(cues), builder.build());
    }

    @Test
    public void tellsPlayerEventsToTheListenerAndStats() {
        List<Object> heard = new ArrayList<>();
        // A proxy listener records the first argument of every callback, whichever method is
        // called.
        PlayerListener listener = (PlayerListener) Proxy.newProxyInstance(PlayerListener.class.getClassLoader(), new Class<?>[] {PlayerListener.class}, (proxy, method, args) -> heard.add(args[0]));
        MediaDetails details = new MediaDetails();
        List<Object> targets = List.of(details, new AudioSettings(), new cues.CueGroup(), new PlayerHolder(new PlayerHolder.State(details)), new MetadataEntries(), List.of("cue"));
        // Kinds 17 to 22 pair in order with the six targets; the player holder must report its
        // state's metadata, which is why details is heard twice.
        for (int kind = 17; kind <= 22; kind++) {
            new DispatchAdapter(targets.get(kind - 17), kind).notifyListener(listener);
        }
        // This runs after the loop, yet the expected list ends with the kind 22 cue list, so this
        // adapter must notify nothing.
        new DispatchAdapter(null, details, 5L).notifyListener(listener);
        assertEquals(List.of(details, targets.get(1), targets.get(2), details, targets.get(4), targets.get(5)), heard);
        SessionStats stats = new SessionStats();
        FrameSize size = new FrameSize();
        // Frame size is copied as is, each decoder report adds its counts, and the load's data
        // type is copied: two reports of 2 dropped and 30 rendered give 4 and 60.
        for (DispatchAdapter adapter : List.of(new DispatchAdapter(size, 25), new DispatchAdapter(new DecoderStats(2, 30), 26), new DispatchAdapter(new DecoderStats(2, 30), 26), new DispatchAdapter(null, null, new loads.LoadData(3), null, false))) {
            adapter.notifyListener(stats);
        }
        assertEquals(List.of(size, 4L, 60L, 3), List.of(stats.frameSize, stats.droppedFrames, stats.playedFrames, stats.loadDataType));
    }

    @Test
    public void buildsOneEntryPerTrack() {
        TrackGroup group = new TrackGroup(2);
        SelectionParameters parameters = new SelectionParameters();
        List<BasicTrackEntry> basic = new DispatchAdapter(parameters, 0).buildTracks(1, group, new int[] {4, 5});
        // Both factories must give one entry per track in the group, each with the support value
        // from the array at its track index.
        List<IndexedTrackEntry> indexed = new IndexedEntryFactory(new SelectorState(), parameters, true, new int[] {6, 7}).buildTracks(1, group, new int[] {4, 5});
        for (List<? extends BasicTrackEntry> entries : List.of(basic, indexed)) {
            assertEquals(List.of("1 0 4", "1 1 5"), entries.stream().map(entry -> entry.groupIndex + " " + entry.trackIndex + " " + entry.support).collect(Collectors.toList()));
        }
        // Indexed entries take their offset from the factory's array at the track index, 7 for
        // track 1, and all share one callback object.
        assertEquals(List.of(true, 7, true), List.of(indexed.get(1).flag, indexed.get(1).offset, indexed.get(0).callback == indexed.get(1).callback));
    }

    @Test
    public void clampsTimeToASampleIndex() {
        DispatchAdapter adapter = new DispatchAdapter(new extractor.StreamInfo(44100, 100000), 0);
        // The index is seconds times sample rate, clamped to [0, total - 1]: 1.5 s at 44100 gives
        // 66150, -1 gives 0, and 10 s gives 441000, which is capped at 99999.
        assertEquals(List.of(66150L, 0L, 99999L), List.of(adapter.clampIndex(1500000), adapter.clampIndex(-1), adapter.clampIndex(10000000)));
    }

    /**
     * Inserts one event row for the transport per timestamp given.
     */
    private void addEvents(String transport, long... timestampsMs) {
        for (long timestampMs : timestampsMs) {
            store.getDatabase().execSQL("INSERT INTO events VALUES (?, ?)", new Object[] {transport, timestampMs});
        }
    }

    private ClientMetrics loadMetrics() {
        // Kind 7 over the store must yield the client metrics record.
        return (ClientMetrics) new DispatchAdapter(store, 7).execute();
    }

    private Map<?, ?> drops(ClientMetrics metrics) {
        // Puts the per-source entries into a map, so comparisons ignore their order.
        return Map.ofEntries(metrics.sources().toArray(new Map.Entry[0]));
    }

    @Test
    public void dropsEventsOlderThanMaxAgeAndCountsThem() {
        addEvents("a", 399999, 400000);
        addEvents("b", 100);
        // With now at 1000000 and maximum age 600000, the events at 399999 and 100 are too old, so
        // two rows go and only 400000 remains.
        assertEquals(2, new DispatchAdapter(store, 8).execute());
        assertEquals(400000, DatabaseUtils.longForQuery(store.getDatabase(), "SELECT group_concat(timestamp_ms) FROM events", null));
        addEvents("a", 5);
        // The later stale event for source a adds to that source's existing drop count instead of
        // replacing it, which gives 2.
        assertEquals(1, new DispatchAdapter(store, 8).execute());
        assertEquals(Map.of("a", Map.of(DropReason.MESSAGE_TOO_OLD, 2L), "b", Map.of(DropReason.MESSAGE_TOO_OLD, 1L)), drops(loadMetrics()));
    }

    @Test
    public void loadsTheMetricsSinceTheLastUpload() {
        store.recordDroppedEvent(1, DropReason.MESSAGE_TOO_OLD, "a");
        store.recordDroppedEvent(2, DropReason.MESSAGE_TOO_OLD, "b");
        // Moving the clock makes the window run from the store's creation time to now.
        now = 1500000;
        ClientMetrics metrics = loadMetrics();
        assertEquals(Map.of("a", Map.of(DropReason.MESSAGE_TOO_OLD, 1L), "b", Map.of(DropReason.MESSAGE_TOO_OLD, 2L)), drops(metrics));
        assertEquals(new ClientMetrics.Window(1000000, 1500000), metrics.window());
        // The size is at least one page, because the page count of a database holding tables is at
        // least 1.
        assertTrue(metrics.global() >= store.getDatabase().getPageSize());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), metrics.namespace());
    }

    @Test
    public void uploadClearsTheDropsAndStartsTheNextWindow() {
        store.recordDroppedEvent(1, DropReason.MESSAGE_TOO_OLD, "a");
        now = 1200000;
        // Kind 9 with an uploader must clear the drop counts and set the last upload time to now.
        new DispatchAdapter(new Uploader(store), 9).execute();
        ClientMetrics metrics = loadMetrics();
        assertEquals(List.of(Map.of(), 1200000L), List.of(drops(metrics), metrics.window().startMs()));
    }

    @Test
    public void schedulesEachActiveTransportOnce() {
        addEvents("a", 1, 2);
        addEvents("b", 3);
        List<String> scheduled = new ArrayList<>();
        // Each transport with events must be scheduled once, with attempt 1 and no force, even
        // though transport a has two events.
        new DispatchAdapter(new WorkInitializer(store, (target, attempt, force) -> scheduled.add(target.name() + " " + attempt + " " + force)), 0).execute();
        // Sorting removes any dependence on the order in which the query returns transports.
        scheduled.sort(null);
        assertEquals(List.of("a 1 false", "b 1 false"), scheduled);
    }

    // Answers each request with the status that its path names.
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when each URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            // Requests must arrive gzip-compressed, because the handler unzips the body before
            // storing it.
            body = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes());
            // Every response carries a Location header, but only the 302 case is expected to
            // report it as a redirect.
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
            // The wait is sent quoted, so parsing takes the string branch and yields 2500 ms.
            byte[] answer = "{\"nextRequestWaitMillis\":\"2500\"}".getBytes();
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpResponse send(String path, Object log) throws IOException {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        // Each batch holds the given log followed by a fixed second entry, sent with a 5000 ms
        // read timeout.
        return new DispatchAdapter(new CctBackend(5000), 0).send(new HttpRequest(url, new BatchedRequest(List.of(log, Map.of("n", 2))), "key-1"));
    }

    @Test
    public void uploadsTheBatchAsGzipJson() throws IOException {
        // A 200 answer carries the parsed wait of 2500 ms and no redirect.
        assertEquals(new HttpResponse(200, null, 2500), send("/200", Map.of("n", 1)));
        // The body is the batch encoded as one logRequest array, with entries in order.
        assertEquals("{\"logRequest\":[{\"n\":1},{\"n\":2}]}", body);
        // The request must declare JSON content and carry the API key header.
        assertEquals(List.of("application/json", "key-1"), List.of(headers.getFirst("Content-Type"), headers.getFirst("X-Goog-Api-Key")));
    }

    @Test
    public void returnsRedirectsAndOtherStatuses() throws IOException {
        // Non-200 answers report a zero wait, and only the redirect status keeps the Location URL.
        assertEquals(new HttpResponse(302, new URL("http://127.0.0.1/next"), 0), send("/302", 1));
        assertEquals(new HttpResponse(404, null, 0), send("/404", 1));
    }

    @Test
    public void refusedConnectionGives500() throws IOException {
        // With the server stopped the connection is refused, which must map to status 500.
        server.stop(0);
        assertEquals(500, send("/200", 1).code());
    }

    @Test
    public void unencodableBatchGives400() throws IOException {
        // A bare Object has no encoder, so the fallback throws and the upload must report 400.
        assertEquals(400, send("/200", new Object()).code());
    }
}
