/*
 * Stand-in for the Xray proxy core (the native library the app runs its config with). It starts
 * from the config JSON, reads the packets the tunnel hands it and counts their bytes as uplink of
 * the first outbound (where Xray sends traffic by default), probes the outbounds the config's
 * observatory selects with one TCP connect each, and serves these counters as GET /debug/vars on
 * the port of metrics.listen ("127.0.0.1:PORT"), as Xray's metrics do. stop ends all of it.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class XrayCore {
    private final Map<String, long[]> traffic = new ConcurrentHashMap<>();
    private final JSONObject observatory = new JSONObject();
    private final ServerSocket metrics;
    private volatile boolean stopped;

    public XrayCore(String config, FileDescriptor tunnel) throws XrayException {
        try {
            JSONObject json = new JSONObject(config);
            JSONArray outbounds = json.getJSONArray("outbounds");
            for (int i = 0; i < outbounds.length(); i++) {
                traffic.put(outbounds.getJSONObject(i).getString("tag"), new long[2]);
            }
            String listen = json.getJSONObject("metrics").getString("listen");
            metrics = new ServerSocket(Integer.parseInt(listen.substring(listen.lastIndexOf(':') + 1)), 50, InetAddress.getByName("127.0.0.1"));
            long[] first = traffic.get(outbounds.getJSONObject(0).getString("tag"));
            Helpers.runInBackground("xray-tun", () -> readTunnel(tunnel, first));
            Helpers.runInBackground("xray-metrics", this::serveMetrics);
            JSONObject observatoryConfig = json.optJSONObject("observatory");
            if (observatoryConfig != null) {
                JSONArray selector = observatoryConfig.getJSONArray("subjectSelector");
                Helpers.runInBackground("xray-observatory", () -> probe(outbounds, selector));
            }
        } catch (Exception e) {
            throw new XrayException("Xray: " + e.getMessage());
        }
    }

    public void stop() {
        stopped = true;
        try {
            metrics.close();
        } catch (Exception ignored) {
        }
    }

    private void readTunnel(FileDescriptor tunnel, long[] counter) {
        byte[] packet = new byte[65536];
        try (InputStream in = new FileInputStream(tunnel)) {
            while (!stopped) {
                int n = in.read(packet);
                if (n > 0) {
                    counter[0] += n;
                } else {
                    Thread.sleep(50);
                }
            }
        } catch (Exception ignored) {
            // The tunnel was closed.
        }
    }

    private void probe(JSONArray outbounds, JSONArray selector) {
        for (int i = 0; i < outbounds.length(); i++) {
            JSONObject outbound = outbounds.optJSONObject(i);
            String tag = outbound.optString("tag");
            for (int j = 0; j < selector.length(); j++) {
                if (tag.startsWith(selector.optString(j))) {
                    long start = System.nanoTime();
                    boolean alive;
                    try {
                        ChannelTask.connect(outbound.getJSONObject("settings"));
                        alive = true;
                    } catch (Exception e) {
                        alive = false;
                    }
                    synchronized (observatory) {
                        try {
                            observatory.put(tag, new JSONObject().put("alive", alive).put("delay", (System.nanoTime() - start) / 1000000L).put("outbound_tag", tag));
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                }
            }
        }
    }

    private void serveMetrics() {
        while (!stopped) {
            try (Socket client = metrics.accept()) {
                // The request line and headers are read up to the blank line; any path is served.
                InputStream in = client.getInputStream();
                for (int end = 0; end < 4; ) {
                    int c = in.read();
                    end = c < 0 ? 4 : (c == '\r' || c == '\n') ? end + 1 : 0;
                }
                JSONObject outbound = new JSONObject();
                for (Map.Entry<String, long[]> entry : traffic.entrySet()) {
                    outbound.put(entry.getKey(), new JSONObject().put("uplink", entry.getValue()[0]).put("downlink", entry.getValue()[1]));
                }
                String body;
                synchronized (observatory) {
                    body = new JSONObject().put("stats", new JSONObject().put("outbound", outbound)).put("observatory", observatory).toString();
                }
                client.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // The socket was closed by stop.
            }
        }
    }
}
