/*
 * Gathers traffic statistics from a JSON document served on a local port, along with per-tag probe
 * results from the same document. fetchStats sends a raw HTTP/1.0 request for /debug/vars, skips
 * the headers, and sums uplink and downlink per outbound tag, keeping "direct" separate and
 * leaving out the fixed tags and any tag starting with "to-". parseObservatory maps each probed
 * tag to its delay, or to -1 when the probe is not alive. Any failure gives null rather than an
 * exception.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public abstract class StatsFetcher {
    /**
     * Tags left out of the per-tag totals and the up and down sums; "direct" is checked first and
     * counted on its own.
     */
    public static final Set outboundTags = SetsKt.setOf(new String[]{"direct", "block", "dns-out", "api"});

    public static Map parseObservatory(JSONObject jSONObject) {
        Long delay;
        JSONObject observatory = jSONObject.optJSONObject("observatory");
        // A missing observatory section gives the shared empty map, not null.
        if (observatory == null) {
            return Collections.EMPTY_MAP;
        }
        HashMap map = new HashMap();
        Iterator<String> keys = observatory.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            JSONObject probe = observatory.optJSONObject(next);
            if (probe != null) {
                if (probe.optBoolean("alive")) {
                    delay = Long.valueOf(probe.optLong("delay"));
                } else {
                    // For example, {"alive":true,"delay":120} maps to 120 and
                    // {"alive":false,"delay":120} maps to -1; a live probe without a delay maps to
                    // 0 from optLong.
                    delay = -1L;
                }
                map.put(next, delay);
            }
        }
        return map;
    }

    // Reads the local stats endpoint and sums traffic per outbound; null on any failure.
    public static Map fetchStats(int port) {
        // A port of zero or below returns null without opening a socket.
        if (port <= 0) {
            return null;
        }
        try {
            String text;
            Socket socket = new Socket();
            try {
                // The connect waits at most 500 ms and each read at most 800 ms; a timeout throws
                // and ends as null in the outer catch.
                socket.connect(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 500);
                socket.setSoTimeout(800);
                OutputStream outputStream = socket.getOutputStream();
                StringBuilder sb = new StringBuilder();
                // HTTP/1.0 has the server close the connection after the response, which lets
                // readAll reach the end of the stream.
                sb.append("GET /debug/vars HTTP/1.0\r\n");
                sb.append("Host: 127.0.0.1\r\n");
                sb.append("\r\n");
                String string = sb.toString();
                Charset charset = Charsets.UTF_8;
                byte[] bytes = string.getBytes(charset);
                outputStream.write(bytes);
                InputStream inputStream = socket.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                text = TextStreamsKt.readText(new BufferedReader(inputStreamReader, 8192));
            } catch (Throwable th) {
                // The socket is closed before the exception is rethrown; the outer catch then
                // turns any Exception into null.
                CloseableKt.closeFinally(socket, th);
                throw th;
            }
            socket.close();
            // With no blank line the whole text is parsed; otherwise the body starts at the
            // separator, whose line breaks the JSON parser skips as whitespace.
            int headerEnd = StringsKt.indexOf(text, "\r\n\r\n", 0, false);
            String body = text.substring(headerEnd >= 0 ? headerEnd : 0);
            JSONObject jSONObject = new JSONObject(StringsKt.trim(body).toString());
            JSONObject stats = jSONObject.optJSONObject("stats");
            // A missing stats or outbound section gives null, not an empty result.
            if (stats == null) {
                return null;
            }
            JSONObject outbound = stats.optJSONObject("outbound");
            if (outbound == null) {
                return null;
            }
            HashMap map = new HashMap();
            Iterator<String> keys = outbound.keys();
            long up = 0;
            long down = 0;
            long direct = 0;
            while (keys.hasNext()) {
                String next = keys.next();
                JSONObject entry = outbound.optJSONObject(next);
                if (entry != null) {
                    long uplink = entry.optLong("uplink");
                    long downlink = entry.optLong("downlink");
                    boolean isDirect = Helpers.equal(next, "direct");
                    Long total = Long.valueOf(uplink + downlink);
                    // For example, "direct" with uplink 10 and downlink 5 adds 15 to direct;
                    // "proxy" with 3 and 4 adds 3 to up, 4 to down and proxy=7 to byTag; "block"
                    // or "to-x" adds nothing.
                    if (isDirect) {
                        direct += total.longValue();
                    } else if (!outboundTags.contains(next) && !next.startsWith("to-")) {
                        up += uplink;
                        down += downlink;
                        map.put(next, total);
                    }
                }
            }
            // probes is read from the top-level document, not from the stats section.
            return MapsKt.mapOf(new Pair[]{new Pair("up", Long.valueOf(up)), new Pair("down", Long.valueOf(down)), new Pair("direct", Long.valueOf(direct)), new Pair("byTag", map), new Pair("probes", parseObservatory(jSONObject))});
        } catch (Exception e) {
            return null;
        }
    }
}
