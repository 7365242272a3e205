/*
 * The rules connecting rests on: the DNS answer, which addresses the resolver rewrites, its cache,
 * and the stats read from /debug/vars.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VpnRulesTest {
    ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    File dir = RuntimeEnvironment.getApplication().getFilesDir();
    HttpServer dns;

    @Before
    public void setUp() throws Exception {
        // Reuses VpnJobsTest's DNS server, so good.test and second.test resolve under the same
        // rules.
        dns = VpnJobsTest.dns();
    }

    @After
    public void tearDown() {
        dns.stop(0);
    }

    /** Serves one response to one request; answers the port. */
    static int serveOnce(String response) throws Exception {
        // The backlog is 1, and the socket is bound before the thread starts, so a client can
        // connect as soon as the port is returned.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (server; Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads request lines up to the blank line that ends the headers before replying.
                // The response must carry its own status line and blank line.
                while (!in.readLine().isEmpty()) {
                }
                // Any exception, including a client that closes early, ends the thread quietly;
                // try-with-resources closes both sockets either way.
                client.getOutputStream().write(response.getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }).start();
        return server.getLocalPort();
    }

    @Test
    public void extractFirstIpv4() {
        // The non-type-1 record is skipped and the first type-1 record is returned, without
        // reading on to 10.0.0.3.
        assertEquals("10.0.0.2", OutboundResolver.extractFirstIpv4("{\"Answer\":[{\"type\":5,\"data\":\"a.test.\"},{\"type\":1,\"data\":\"10.0.0.2\"},{\"type\":1,\"data\":\"10.0.0.3\"}]}"));
        assertNull(OutboundResolver.extractFirstIpv4("{\"Answer\":[{\"type\":1,\"data\":\"a.test.\"},{\"type\":1,\"data\":\"10.0.0.3\"}]}"));
        // A body without Answer records, and one that is not JSON at all, both give null.
        assertNull(OutboundResolver.extractFirstIpv4("{\"Status\":3}"));
        assertNull(OutboundResolver.extractFirstIpv4("<html>"));
    }

    @Test
    public void rewritesServerEntries() throws Exception {
        // Skipped: tls without serverName. Rewritten: vnext, servers and settings.address names
        // (second.test only from the second endpoint). Left: numeric and IPv6 addresses.
        String outbounds = "{\"outbounds\":[{\"streamSettings\":{\"security\":\"tls\",\"tlsSettings\":{}},\"settings\":{\"address\":\"good.test\"}},"
                + "{\"streamSettings\":{\"security\":\"reality\",\"realitySettings\":{\"serverName\":\"sni.test\"}},\"settings\":{\"vnext\":[{\"address\":\"$A\"},{\"address\":\"10.0.0.1\"}]}},"
                + "{\"settings\":{\"servers\":[{\"address\":\"$B\"}],\"address\":\"$A\"}},{\"settings\":{\"address\":\"2001:db8::1\"}}]}";
        JSONObject config = new JSONObject(outbounds.replace("$A", "good.test").replace("$B", "second.test"));
        OutboundResolver.resolveOutboundAddresses(config, connectivity, new File(dir, "cache.json"));
        assertEquals(new JSONObject(outbounds.replace("$A", "127.0.0.1").replace("$B", "127.0.0.1")).toString(), config.toString());
    }

    @Test
    public void cacheMergeAndFallback() throws Exception {
        File cache = new File(dir, "cache.json");
        Files.writeString(cache.toPath(), "{\"old.test\":\"10.0.0.7\",\"good.test\":\"10.0.0.8\"}");
        JSONObject config = new JSONObject("{\"outbounds\":[{\"settings\":{\"servers\":[{\"address\":\"old.test\"},{\"address\":\"good.test\"}]}}]}");
        OutboundResolver.resolveOutboundAddresses(config, connectivity, cache);
        assertEquals("{\"outbounds\":[{\"settings\":{\"servers\":[{\"address\":\"10.0.0.7\"},{\"address\":\"127.0.0.1\"}]}}]}", config.toString());
        // The cache is rewritten with the fresh value and keeps the entry that came only from the
        // cache.
        assertEquals("{\"old.test\":\"10.0.0.7\",\"good.test\":\"127.0.0.1\"}", Files.readString(cache.toPath()));
        // Nothing from the network or the cache: the XrayException.
        JSONObject unknown = new JSONObject("{\"outbounds\":[{\"settings\":{\"address\":\"bad.test\"}}]}");
        // bad.test has neither a DNS answer nor a cache entry, so resolving throws.
        assertEquals(VpnJobsTest.NO_SERVERS, assertThrows(XrayException.class, () -> OutboundResolver.resolveOutboundAddresses(unknown, connectivity, cache)).getMessage());
    }

    @Test
    public void fetchStatsAndProbes() throws Exception {
        String vars = "{\"stats\":{\"outbound\":{\"proxy\":{\"uplink\":3,\"downlink\":4},\"to-b\":{\"uplink\":1},\"direct\":{\"uplink\":10,\"downlink\":5},"
                + "\"block\":{\"uplink\":9},\"dns-out\":{\"uplink\":9},\"api\":{\"downlink\":9}}},\"observatory\":{\"proxy\":{\"alive\":true,\"delay\":120},\"b\":{\"alive\":false,\"delay\":50}}}";
        // up 3 and down 4 come from proxy, direct is 10+5=15 and byTag holds proxy at 3+4=7. In
        // probes, an alive proxy gives its delay 120 and a dead b gives -1 despite its delay of
        // 50.
        assertEquals(Map.of("up", 3L, "down", 4L, "direct", 15L, "byTag", Map.of("proxy", 7L), "probes", Map.of("proxy", 120L, "b", -1L)),
                StatsFetcher.fetchStats(serveOnce("HTTP/1.0 200 OK\r\n\r\n" + vars)));
        // Port 0, a port with nothing listening and bodies missing either observatory or stats all
        // give null.
        assertNull(StatsFetcher.fetchStats(0));
        assertNull(StatsFetcher.fetchStats(VpnJobsTest.freePort()));
        assertNull(StatsFetcher.fetchStats(serveOnce("HTTP/1.0 200 OK\r\n\r\n{\"observatory\":{}}")));
        assertNull(StatsFetcher.fetchStats(serveOnce("HTTP/1.0 200 OK\r\n\r\n{\"stats\":{}}")));
    }
}
