/*
 * A background task for the app channel with an argument, answered on the main thread through
 * resumeWith, its completion. Mode 0 answers the SHA-256 of the file at the path arg in lower-case
 * hex; mode 1 takes arg as a list of config JSON strings and answers one delay per config: the
 * milliseconds taken to open a TCP connection to the first server of its first outbound, or -1
 * when that fails. It starts ValueResolver.resolve over the configs, whose SuspendStep pings each
 * on its own thread, and answers from the resolved map in the configs' order.
 */
package unnamed;

import info.melbevik.app.MainActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelTask implements Runnable, Continuation<Object> {
    private final MainActivity activity;
    private final Object arg;
    private final Completer completer;
    private final int mode;

    public ChannelTask(MainActivity activity, Object arg, Completer completer, int mode) {
        this.activity = activity;
        this.arg = arg;
        this.completer = completer;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            if (mode == 0) {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                try (InputStream in = new FileInputStream((String) arg)) {
                    byte[] buffer = new byte[65536];
                    for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                        digest.update(buffer, 0, n);
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    hex.append(String.format("%02x", b));
                }
                resumeWith(hex.toString());
            } else {
                // The configs are pinged one after another, each in its own step; equal configs share one.
                SuspendStep ping = new SuspendStep(work -> Helpers.runInBackground("ping", work), config -> ping((String) config));
                BaseContinuation.start(c -> ValueResolver.resolve(new ValueResolver(ping), new LinkedHashSet<>((List) arg), (Continuation) c), this);
            }
        } catch (Exception e) {
            resumeWith(ResultKt.createFailure(e));
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    /** Mode 1's value is the map of delays by config; the answer keeps the configs' order. */
    @Override
    public void resumeWith(Object result) {
        activity.runOnUiThread(() -> {
            if (result instanceof Result.Failure) {
                completer.fail(mode == 0 ? "sha256" : "ping", ((Result.Failure) result).exception.getMessage(), null);
            } else {
                completer.complete(mode == 0 ? result : ((List<?>) arg).stream().map(((Map) result)::get).collect(Collectors.toList()));
            }
        });
    }

    /** Pings the server of the first outbound. */
    private static Long ping(String config) {
        try {
            JSONObject settings = new JSONObject(config).getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings");
            long start = System.nanoTime();
            connect(settings);
            return (System.nanoTime() - start) / 1000000L;
        } catch (Exception e) {
            return -1L;
        }
    }

    /** Opens a TCP connection, 3 s at most, to an outbound's server: settings.vnext[0] or settings.servers[0], else settings. */
    static void connect(JSONObject settings) throws Exception {
        JSONArray entries = settings.has("vnext") ? settings.getJSONArray("vnext") : settings.optJSONArray("servers");
        JSONObject server = entries != null ? entries.getJSONObject(0) : settings;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(server.getString("address"), server.getInt("port")), 3000);
        }
    }
}
