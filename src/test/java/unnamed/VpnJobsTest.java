/*
 * Connecting and the apps and sha256 calls through the app channel, with the
 * VPN service run on the intents the channel sends, as the system would. DNS is a local server.
 */
package unnamed;

import static info.melbevik.app.ChannelAnswer.await;
import static java.lang.Boolean.TRUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.sun.net.httpserver.HttpServer;

import info.melbevik.app.ChannelAnswer;
import info.melbevik.app.MainActivity;
import info.melbevik.app.MelbeVikService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {
    /**
     * The message the status reports and the resolver throws when no server address can be found;
     * VpnRulesTest uses it as well.
     */
    static final String NO_SERVERS = "Нет связи с серверами. Проверьте интернет и попробуйте ещё раз.";
    Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;
    HttpServer dns;

    /** good.test is 127.0.0.1 at both endpoints, second.test only at the second. */
    static HttpServer dns() throws Exception {
        // good.test answers with one record, 127.0.0.1. second.test answers only on paths starting
        // with "/1", and every other query gets {"Status":3}. For example, "/0?name=second.test"
        // is unknown.
        HttpServer dns = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dns.createContext("/", exchange -> {
            String query = exchange.getRequestURI().toString();
            // && binds tighter than ||, so good.test is known on both paths while second.test
            // needs the "/1" prefix.
            boolean known = query.endsWith("=good.test") || query.startsWith("/1") && query.endsWith("=second.test");
            byte[] body = (known ? "{\"Answer\":[{\"type\":1,\"data\":\"127.0.0.1\"}]}" : "{\"Status\":3}").getBytes();
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        dns.start();
        for (int i = 0; i < 2; i++) {
            // Sets melbevik.dns.0 and melbevik.dns.1 to paths /0 and /1 of this one server, with
            // the name to resolve appended after "name=".
            System.setProperty("melbevik.dns." + i, "http://127.0.0.1:" + dns.getAddress().getPort() + "/" + i + "?name=");
        }
        return dns;
    }

    static int freePort() throws Exception {
        // The socket closes on return, so the port was free when checked but is not held; tests
        // use it both for metrics and as a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static String config(String address, int port, int metricsPort) {
        return "{\"metrics\":{\"listen\":\"127.0.0.1:" + metricsPort + "\"},\"observatory\":{\"subjectSelector\":[\"proxy\"]},"
                + "\"outbounds\":[{\"tag\":\"proxy\",\"protocol\":\"vless\",\"settings\":{\"vnext\":[{\"address\":\"" + address
                + "\",\"port\":" + port + "}]}},{\"tag\":\"direct\",\"protocol\":\"freedom\"}]}";
    }

    @Before
    public void setUp() throws Exception {
        // The DNS properties are set before the activity is built and before any call resolves a
        // server.
        dns = dns();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        dns.stop(0);
    }

    /** The answer's value, or its error as ChannelAnswer writes it. */
    Object call(String method, Object arguments) {
        ChannelAnswer answer = ChannelAnswer.call(activity.messenger, MainActivity.CHANNEL, method, arguments);
        // An error answer comes back as its text, for example "error no_path: ..."; otherwise the
        // value is returned.
        return answer.error != null ? answer.error : answer.value;
    }

    /** Runs the service as the system would; null is the always-on start. */
    MelbeVikService runService(Intent intent) throws Exception {
        // Creates the service, delivers the intent with start id 1, then waits until AppState
        // leaves "starting", whether it ends running or stopped.
        MelbeVikService service = Robolectric.buildService(MelbeVikService.class, intent).create().startCommand(0, 1).get();
        await(() -> !AppState.state.equals("starting"));
        return service;
    }

    void stop(MelbeVikService service) throws Exception {
        // The stop call answers true and sends the service an intent. Handing that intent to
        // onStartCommand with start id 2 mirrors the system, after which the service must stop
        // itself and remove its notification.
        assertEquals(TRUE, call("stop", null));
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("stopped", ((Map) call("status", null)).get("state"));
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    @Test
    public void prepare() throws Exception {
        // With no consent intent needed, prepare answers true at once and requests a permission
        // with the activity's notificationRequestCode.
        ShadowVpnService.setPrepareResult(null);
        assertEquals(TRUE, call("prepare", null));
        assertEquals(activity.notificationRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        // When a consent intent is needed, the answer stays pending until the activity result
        // arrives: RESULT_OK gives true and RESULT_CANCELED gives false.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            ChannelAnswer answer = new ChannelAnswer();
            activity.messenger.call(MainActivity.CHANNEL, "prepare", null, answer);
            assertFalse(answer.done);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, result, null);
            assertEquals(result == Activity.RESULT_OK, answer.value);
        }
    }

    @Test
    public void startStatsPingStop() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            String config = config("good.test", server.getLocalPort(), freePort());
            assertEquals(TRUE, call("start", Map.of("config", config, "remarks", "Nord", "excluded", List.of("com.example.skip"))));
            MelbeVikService service = runService(shadowOf(app).getNextStartedService());
            Map status = (Map) call("status", null);
            assertEquals(List.of("running", "Nord"), List.of(status.get("state"), status.get("remarks")));
            assertNull(status.get("error"));
            assertNotNull(status.get("startedAt"));
            // The recorded builder config carries the remarks as the session and, without
            // onlySelected, the excluded packages as disallowed applications.
            assertEquals("Nord", VpnBuilderShadow.config.session);
            assertEquals(List.of("com.example.skip"), VpnBuilderShadow.config.disallowedApplications);
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            // The manifest declares the type that the service starts in the foreground with.
            assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED, app.getPackageManager().getServiceInfo(new ComponentName(app, MelbeVikService.class), 0).getForegroundServiceType());
            // The core counts the tunnel's bytes; its probe reaches the server only at the resolved address.
            Files.write(VpnBuilderShadow.tunnel.toPath(), new byte[100], StandardOpenOption.APPEND);
            // The sleep gives the running core time to read the appended bytes before stats is
            // asked for.
            Thread.sleep(500);
            Map stats = (Map) call("stats", null);
            // The 100 bytes count as upload and all go to the proxy tag; download and direct stay
            // 0.
            assertEquals(List.of(100L, 0L, 0L, Map.of("proxy", 100L)), List.of(stats.get("up"), stats.get("down"), stats.get("direct"), stats.get("byTag")));
            assertTrue((Long) ((Map) stats.get("probes")).get("proxy") >= 0);
            // Pinging is refused while the VPN runs, with the error code vpn_running.
            assertEquals("error vpn_running: Пинг работает только при выключенном VPN", call("ping", Map.of("configs", List.of(config))));
            stop(service);
            // Once stopped, stats answers null.
            assertNull(call("stats", null));
        }
    }

    @Test
    public void unresolvableStartStops() throws Exception {
        // bad.test has no answer at either endpoint, so the service stops itself and the status
        // keeps NO_SERVERS as its error.
        call("start", Map.of("config", config("bad.test", 1, freePort()), "remarks", "Nord"));
        MelbeVikService service = runService(shadowOf(app).getNextStartedService());
        await(() -> shadowOf(service).isStoppedBySelf());
        Map status = (Map) call("status", null);
        assertEquals(List.of("stopped", NO_SERVERS), List.of(status.get("state"), status.get("error")));
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }

    @Test
    public void ping() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            String good = config("127.0.0.1", server.getLocalPort(), 0);
            // Pings four configs: a reachable one, one at a port with nothing listening, "{}", and
            // the reachable one again.
            List delays = (List) call("ping", Map.of("configs", List.of(good, config("127.0.0.1", freePort(), 0), "{}", good)));
            // A reachable server gives a delay of 0 or more, while the unreachable and the empty
            // config give -1.
            assertTrue((Long) delays.get(0) >= 0);
            // A repeated config is pinged once and answered in each of its places.
            assertEquals(List.of(-1L, -1L, delays.get(0)), delays.subList(1, 4));
        }
    }

    @Test
    public void refreshForgetAndAlwaysOn() throws Exception {
        String first = config("good.test", 1, freePort());
        // The two configs differ only in port, which lets the test see which one is stored as the
        // last start.
        String second = config("good.test", 2, freePort());
        // With onlySelected true, the excluded list becomes the allowed applications, as checked
        // after the always-on start.
        call("start", Map.of("config", first, "remarks", "A", "excluded", List.of("com.example.only"), "onlySelected", true));
        // Clears the started intents so this start is never delivered; the service runs only
        // through the null, always-on start below.
        shadowOf(app).clearStartedServices();
        // Remarks "B" differ from the last start's "A", so the stored config is kept. The call
        // with "A" replaces it.
        call("refreshConfig", Map.of("config", second, "remarks", "B"));
        assertEquals(first, ConfigLoader.readLastStart(app).config);
        call("refreshConfig", Map.of("config", second, "remarks", "A"));
        assertEquals(second, ConfigLoader.readLastStart(app).config);
        // A null intent makes the service run the stored last start, here the second config.
        MelbeVikService service = runService(null);
        assertEquals("running", AppState.state);
        assertEquals(List.of("com.example.only"), VpnBuilderShadow.config.allowedApplications);
        stop(service);
        // forget clears the last start, so the next always-on start stays stopped and shows no
        // foreground notification.
        assertEquals(TRUE, call("forget", null));
        assertNull(ConfigLoader.readLastStart(app));
        service = runService(null);
        assertEquals("stopped", AppState.state);
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void appsAndSha256() throws Exception {
        assertTrue(((List) call("apps", null)).contains(Map.of("package", "info.melbevik.app", "label", "MelbeVik")));
        File file = new File(app.getFilesDir(), "a.txt");
        Files.writeString(file.toPath(), "abc");
        // The expected value is the SHA-256 of the three bytes "abc" as lower-case hex.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", call("sha256", Map.of("path", file.getPath())));
        assertEquals("error no_path: нет файла", call("sha256", Map.of()));
        // Without a path the answer is the no_path error; for a directory the sha256 error carries
        // the path and "(Is a directory)".
        assertEquals("error sha256: " + app.getFilesDir() + " (Is a directory)", call("sha256", Map.of("path", app.getFilesDir().getPath())));
    }
}
