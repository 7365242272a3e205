/*
 * A background task for the app channel with an argument, answered on the main thread. Mode 0
 * answers the SHA-256 of the file at the path arg in lower-case hex; mode 1 takes arg as a list of
 * config JSON strings and answers one delay per config: the milliseconds taken to open a TCP
 * connection to the first server of its first outbound, or -1 when that fails.
 */
package unnamed;

import info.melbevik.app.MainActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChannelTask implements Runnable {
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
            Object answer;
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
                answer = hex.toString();
            } else {
                // The configs are pinged side by side; the answers keep the configs' order.
                answer = ((List<String>) arg).parallelStream().map(ChannelTask::ping).collect(Collectors.toList());
            }
            activity.runOnUiThread(() -> completer.complete(answer));
        } catch (Exception e) {
            activity.runOnUiThread(() -> completer.fail(mode == 0 ? "sha256" : "ping", e.getMessage(), null));
        }
    }

    /** The server is settings.vnext[0] or settings.servers[0] of the first outbound, else settings. */
    private static Long ping(String config) {
        try {
            JSONObject settings = new JSONObject(config).getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings");
            JSONArray entries = settings.has("vnext") ? settings.getJSONArray("vnext") : settings.optJSONArray("servers");
            JSONObject server = entries != null ? entries.getJSONObject(0) : settings;
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(server.getString("address"), server.getInt("port")), 3000);
            }
            return (System.nanoTime() - start) / 1000000L;
        } catch (Exception e) {
            return -1L;
        }
    }
}
