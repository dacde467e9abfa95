/*
 * Packs many unrelated callbacks into one class: the int kind picks a behaviour and the single
 * target object is cast to whatever each entry point needs. It posts gzip-compressed JSON batches
 * over HTTP and feeds timed cues into an output or a list builder. It also relays player events to
 * listeners and session statistics, and runs SQLite maintenance transactions for an event store.
 * The rest creates objects reflectively, commits input-method content to an editor view, maps
 * times to sample indexes and answers three platform-channel calls. Only accept, notifyListener,
 * execute and createInstance read kind. A caller must pair each kind with a target of the matching
 * type, or the casts throw ClassCastException.
 */
package app.transport.cct;

import content.ContentBuilder;
import content.ContentPayload;
import content.LegacyContentBuilder;
import content.ViewContent;

import android.content.ClipData;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputConnection;

import analytics.EventTime;
import analytics.SessionStats;

import bundling.CueBundler;

import callbacks.MetricsCallback;

import cct.CctBackend;
import cct.HttpResponse;

import collect.FrozenList;
import collect.FrozenListBuilder;
import collect.RegularFrozenList;

import com.bumptech.glide.Logging;

import com.umeng.commonsdk.UMConfigure;

import components.ComponentFactory;

import cues.CueGroup;

import encoding.EncodingException;

import errors.ErrorLog;

import extractor.IndexMapper;
import extractor.StreamInfo;

import functions.Transform;

import http.HttpRequest;

import inject.ComponentContainer;
import inject.ComponentValue;

import input.ContentInfo;

import instances.InstanceFactory;
import instances.UnsafeInstantiator;

import io.flutter.embedding.android.KeyChannelResponder;
import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import items.Item;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.JsonEncoderConfig;
import json.JsonEncoderContext;

import loading.LoadInfo;

import loads.LoadData;

import logs.BatchedRequest;
import logs.LogResponse;

import media.AudioSettings;
import media.FrameSize;
import media.MediaDetails;
import media.MetadataEntries;
import media.PlayerListener;
import media.TrackGroup;

import metrics.ClientMetrics;
import metrics.DropReason;
import metrics.MetricsBuilder;

import player.DecoderStats;
import player.PlayerHolder;

import plugin.CommonPlugin;

import reflection.ReflectionHelper;

import runtime.TransportTarget;

import shared.TaggedFunction;
import shared.TaggedValue;

import store.SqlEventStore;

import sync.CriticalSection;

import text.CueOutput;
import text.CueSample;
import text.TimedCues;

import upload.Uploader;
import upload.WorkInitializer;

import util.ListenerEvent;
import util.MathUtil;
import util.Sink;

import widget.EditorView;

public final class DispatchAdapter implements TrackInfoFactory, InstanceFactory, IndexMapper, CriticalSection, Transform, MethodChannel.MethodCallHandler, ComponentFactory, Sink, ListenerEvent, KeyEventChannel.EventResponseHandler {
    // Selects which of the behaviours below this instance performs.
    public final int kind;
    /**
     * Set once at construction; each method casts it to its own type, so one instance serves only
     * the entry point that matches the target's type.
     */
    public final Object target;

    /**
     * The event time is accepted but not stored; kind and target come straight from the arguments.
     */
    public DispatchAdapter(EventTime eventTime, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind at 28, which no case in notifyListener handles, so that method does nothing for
     * it; the time argument is not kept.
     */
    public DispatchAdapter(EventTime eventTime, Object target, long time) {
        this.kind = 28;
        this.target = target;
    }

    /**
     * Fixes kind at 27 and keeps only the load data, so notifyListener copies its data type into
     * the session stats; the other arguments are not stored.
     */
    public DispatchAdapter(EventTime eventTime, LoadInfo loadInfo, LoadData loadData, IOException error, boolean canceled) {
        this.kind = 27;
        this.target = loadData;
    }

    public DispatchAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFrameworkResponse(boolean handled) {
        // Forwards the framework's handled flag to the stored key-event callback through
        // KeyChannelResponder.a.
        KeyChannelResponder.a((KeyboardManager.Responder.OnKeyEventHandledCallback) this.target, handled);
    }

    /**
     * Connection and encoding failures while writing the body become 500 and 400 responses instead
     * of exceptions, but an IOException raised after the body is sent, for example by
     * getResponseCode, still propagates to the caller.
     */
    public HttpResponse send(HttpRequest request) throws IOException {
        CctBackend backend = (CctBackend) this.target;
        String tag = Logging.getTag("CctTransportBackend");
        URL url = request.url;
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        // With redirects disabled, 3xx codes reach the check below and the caller gets the
        // Location URL to retry against.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The body is gzip-compressed to match the Content-Encoding header, and closing both
        // streams at the end of this block writes the gzip trailer before the response is read.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream stream = new GZIPOutputStream(outputStream)) {
            BatchedRequest payload = request.payload;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
            JsonEncoderConfig config = (JsonEncoderConfig) backend.encoderHolder.value;
            JsonEncoderContext encoderContext = new JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            encoderContext.add(payload);
            encoderContext.close();
            encoderContext.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            Logging.e(e, "CctTransportBackend", "Couldn't open connection, returning with 500");
            return new HttpResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            Logging.e(e, "CctTransportBackend", "Couldn't encode request, returning with 400");
            return new HttpResponse(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Status Code: %d", responseCode));
        }
        Logging.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        Logging.d("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // For example, a 307 with a Location header yields an HttpResponse holding 307, that URL
        // and a zero wait.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String location = connection.getHeaderField("Location");
            return new HttpResponse(responseCode, new URL(location), 0L);
        }
        // Any other non-200 code, such as 404 or 503, is returned with no redirect URL and zero
        // wait, and the body is not read.
        if (responseCode != 200) {
            return new HttpResponse(responseCode, null, 0L);
        }
        // The body is decompressed only when the server reports gzip; the wait time parsed from
        // the JSON tells the caller how long to hold off before the next request.
        try (InputStream inputStream = connection.getInputStream();
             InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            long waitMillis = LogResponse.parse(new BufferedReader(new InputStreamReader(stream))).nextRequestWaitMillis;
            return new HttpResponse(responseCode, null, waitMillis);
        }
    }

    @Override
    public void accept(Object obj) {
        TimedCues cues = (TimedCues) obj;
        switch (this.kind) {
            case 14: {
                // The cues are serialized with their duration and stored as a sample at their
                // start time, so the sample list keeps every batch even when it is not output.
                CueOutput output = (CueOutput) this.target;
                byte[] data = CueBundler.serialize(cues.durationUs, cues.cues);
                CueSample sample = new CueSample(cues.startTimeUs, data);
                output.samples.add(sample);
                long outputStartTimeUs = output.outputStartTimeUs;
                // An unset start time means every sample is output.
                if (outputStartTimeUs == -9223372036854775807L || cues.startTimeUs >= outputStartTimeUs) {
                    output.output(sample);
                }
                break;
            }
            default:
                ((FrozenListBuilder) this.target).add(cues);
                break;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Only a cast; a non-Item argument throws ClassCastException.
        return (Item) obj;
    }

    @Override
    public void notifyListener(Object obj) {
        // Kinds 17 to 22 treat obj as a PlayerListener and kinds 25 to 27 as session stats; any
        // other kind does nothing.
        switch (this.kind) {
            case 17:
                ((PlayerListener) obj).onMediaMetadataChanged((MediaDetails) this.target);
                break;
            case 18:
                ((PlayerListener) obj).onAudioAttributesChanged((AudioSettings) this.target);
                break;
            case 19:
                ((PlayerListener) obj).onCues((CueGroup) this.target);
                break;
            case 20:
                ((PlayerListener) obj).onMediaMetadataChanged(((PlayerHolder) this.target).state.mediaMetadata);
                break;
            case 21:
                ((PlayerListener) obj).onMetadata((MetadataEntries) this.target);
                break;
            case 22:
                ((PlayerListener) obj).onCues((List) this.target);
                break;
            case 25:
                ((SessionStats) obj).frameSize = (FrameSize) this.target;
                break;
            case 26: {
                SessionStats stats = (SessionStats) obj;
                DecoderStats counters = (DecoderStats) this.target;
                // Counts are added rather than assigned, so repeated events accumulate: two
                // reports of 3 dropped buffers add 6.
                stats.droppedFrames += counters.droppedBuffers;
                stats.playedFrames += counters.renderedBuffers;
                break;
            }
            case 27:
                ((SessionStats) obj).loadDataType = ((LoadData) this.target).dataType;
                break;
            default:
                break;
        }
    }

    @Override
    public final RegularFrozenList buildTracks(int index, TrackGroup group, int[] support) {
        FrozenListBuilder builder = FrozenList.builder();
        for (int track = 0; track < group.length; track++) {
            builder.add(new BasicTrackEntry(index, group, track, (SelectionParameters) this.target, support[track]));
        }
        return builder.build();
    }

    @Override
    public final Object execute() {
        // Kinds 7, 8 and 9 run store maintenance and return its result or null; every other kind
        // treats the target as a WorkInitializer.
        switch (this.kind) {
            case 7: {
                SqlEventStore store = (SqlEventStore) this.target;
                MetricsBuilder builder = new MetricsBuilder();
                builder.window = null;
                builder.sources = new ArrayList<>();
                builder.global = null;
                builder.namespace = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = store.getDatabase();
                // The read runs inside a transaction and the value built by the cursor callback is
                // returned after it commits.
                database.beginTransaction();
                ClientMetrics metrics;
                try {
                    // The callback fills the map and builder from each dropped-event row; the
                    // empty argument array matches the query having no placeholders.
                    metrics = (ClientMetrics) SqlEventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new MetricsCallback(store, map, builder, 3));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return metrics;
            }
            case 8: {
                SqlEventStore store = (SqlEventStore) this.target;
                // Example: at time 10000 with maxEventAge 3000 the cutoff is 7000, so an event
                // stamped 6999 is removed and one stamped 7000 is kept.
                long cutoff = store.clock.getTime() - store.config.maxEventAge;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                int deleted;
                try {
                    String[] args = {String.valueOf(cutoff)};
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        // Drop counts per transport are recorded before the delete and in the same
                        // transaction, so if anything fails both the counts and the deletion roll
                        // back together.
                        while (cursor.moveToNext()) {
                            store.recordDroppedEvent(cursor.getInt(0), DropReason.MESSAGE_TOO_OLD, cursor.getString(1));
                        }
                    } finally {
                        cursor.close();
                    }
                    // Returns the number of deleted rows, boxed as an Integer.
                    deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return deleted;
            }
            case 9: {
                SqlEventStore store = ((Uploader) this.target).metricsStore;
                SQLiteDatabase database = store.getDatabase();
                database.beginTransaction();
                try {
                    // Clearing the counters and stamping the upload time share one transaction, so
                    // either both happen or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                WorkInitializer initializer = (WorkInitializer) this.target;
                // Each transport target returned by the store query is handed to the scheduler
                // with the arguments 1 and false.
                for (TransportTarget transportTarget : (Iterable<TransportTarget>) initializer.store.inTransaction(new TaggedFunction(18))) {
                    initializer.scheduler.schedule(transportTarget, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public Object get(ComponentContainer container) {
        return (ComponentValue) this.target;
    }

    @Override
    public Object createInstance() {
        // Kind 1 treats the target as a Constructor; every other kind treats it as a Class.
        switch (this.kind) {
            case 1:
                Constructor constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance();
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.describe(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // Wraps the cause rather than the wrapper, so the reported error is the one
                    // thrown inside the constructor.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.describe(constructor) + "' with no args", e.getCause());
                }
            default:
                Class cls = (Class) this.target;
                try {
                    // Any failure from the instantiator is wrapped in a RuntimeException that
                    // names the class.
                    return UnsafeInstantiator.instance.newInstance(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
        }
    }

    /**
     * Returns false when the permission request fails; otherwise returns true only if
     * performReceiveContent returns null.
     */
    public boolean commitContent(TaggedValue info, int flags, Bundle bundle) {
        int sdk = Build.VERSION.SDK_INT;
        // On API 25 and up with the read-URI permission flag set, permission is requested first,
        // and if that fails the content is refused.
        if (sdk >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((ContentInfo) info.value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentInfo) info.value).unwrap();
            // A null bundle is replaced and a given one is copied, so the caller's bundle is not
            // changed when the extra is added.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        // Below API 25 or without the grant flag, the bundle is passed on unchanged, possibly
        // null.
        ContentInfo content = (ContentInfo) info.value;
        ClipData clipData = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
        ContentBuilder builder;
        // Both builders get the same clip and the input-method source; only the builder type
        // depends on the API level.
        if (sdk >= Build.VERSION_CODES.S) {
            builder = new TaggedValue(clipData, android.view.ContentInfo.SOURCE_INPUT_METHOD);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = android.view.ContentInfo.SOURCE_INPUT_METHOD;
        }
        builder.setLinkUri(content.getLinkUri());
        builder.setExtras(bundle);
        ContentPayload payload = builder.build();
        // The editor view is the stored target; the built payload carries the clip, link URI and
        // extras.
        return ViewContent.performReceiveContent((EditorView) this.target, payload) == null;
    }

    @Override
    public long clampIndex(long timeUs) {
        StreamInfo info = (StreamInfo) this.target;
        // Example: at 44100 Hz, 2000000 us gives 88200, which becomes 49999 when totalSamples is
        // 50000; negative times clamp to 0.
        return MathUtil.constrain(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        CommonPlugin plugin = (CommonPlugin) this.target;
        // Answers with the secure android_id setting read through the plugin's context.
        if (methodCall.method.equals("getDeviceId")) {
            result.success(Settings.Secure.getString(plugin.context.getContentResolver(), "android_id"));
            return;
        }
        if (methodCall.method.equals("umengPreInit")) {
            // Expects a map whose appKey and channel values are converted with toString before
            // being passed to UMConfigure.preInit.
            Map map = (Map) methodCall.arguments();
            String appKey = map.get("appKey").toString();
            String channel = map.get("channel").toString();
            Log.d("CommonPlugin", "\u9884\u521d\u59cb\u5316\u53cb\u76df:" + appKey + " " + channel);
            UMConfigure.preInit(plugin.context, appKey, channel);
            result.success(Boolean.TRUE);
            return;
        }
        if (methodCall.method.equals("getErrorMsg")) {
            ErrorLog errorLog;
            // The log is created lazily under the class lock, so concurrent first calls share one
            // instance.
            synchronized (ErrorLog.class) {
                if (ErrorLog.instance == null) {
                    ErrorLog created = new ErrorLog();
                    created.messages = new ArrayList<>();
                    ErrorLog.instance = created;
                }
                errorLog = ErrorLog.instance;
            }
            String joined;
            synchronized (errorLog) {
                // Messages are joined under the log's own lock; an empty log answers with an empty
                // string.
                joined = errorLog.messages.stream().collect(Collectors.joining("\n"));
            }
            result.success(joined);
            return;
        }
        // Any other method name is reported back as not implemented.
        result.notImplemented();
    }
}
