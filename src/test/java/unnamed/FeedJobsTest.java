/*
 * The notification feed and ProcessUtils, with the feed URL
 * (-Dmelbevik.feed.url) at a local server.
 */
package unnamed;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import info.melbevik.app.ChannelAnswer;
import info.melbevik.app.FeedWorker;
import info.melbevik.app.MainActivity;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;

import kotlin.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    /**
     * Each test gets the Robolectric application, so the notification manager and preferences
     * below belong to it.
     */
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * The tests read the feed state from these preferences: the sealed token, reminders, expire_at
     * and last_id. An empty map means the account was signed out, either by a 401 or by saveFeed
     * with nulls.
     */
    SharedPreferences feed = app.getSharedPreferences("largo_feed", Context.MODE_PRIVATE);
    /**
     * Records the Authorization header of each request in order. It is a CopyOnWriteArrayList
     * because the server's handler thread adds to it while the test thread reads it.
     */
    List<String> auth = new CopyOnWriteArrayList<>();
    /**
     * status and body are volatile, so a value a test sets between runs is what the handler thread
     * sends on the next request.
     */
    volatile int status = HttpURLConnection.HTTP_OK;
    /**
     * The default body is items() with no arguments, which is {"items":[]}, so a run whose test
     * sets no body posts nothing.
     */
    volatile String body = items();
    HttpServer server;

    @Before
    public void start() throws Exception {
        // The provider must be in place before any token is sealed or read;
        // readTokenGivesNullForAnAlteredValueOrAnotherKey also opens the "AndroidKeyStore"
        // KeyStore directly.
        AndroidKeyStoreProvider.install();
        // The toast assertions in createShowsTheToastAndGivesNullWithoutAName depend on this
        // context being set.
        ErrorToast.context = app;
        // Port 0 lets the system pick a free port, and the feed URL below is built from the port
        // actually bound. The "/" context matches any path, including "/n".
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request records its header and then gets the current status and body, with the
        // body's exact length declared before it is written.
        server.createContext("/", exchange -> {
            auth.add(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] bytes = body.getBytes();
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The property is set before each test, so the feed code always reaches the server started
        // for that test rather than one already stopped.
        System.setProperty("melbevik.feed.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/n");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), and returns the first value that is
     * neither null nor Boolean.FALSE. A Callable<Boolean> therefore waits for true, and a map
     * lookup waits for the entry to appear.
     */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            T found = value.call();
            // Uses Boolean.FALSE.equals instead of a cast, so values that are not Booleans, such
            // as a run or a Result, pass through unchanged.
            if (found != null && !Boolean.FALSE.equals(found)) {
                return found;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Items "id kind [read]", titled t + id. */
    static String items(String... items) {
        // Example: items("5 gift", "4 news read") gives
        // {"items":[{"id":5,"kind":"gift","read":false,"title":"t5"},{"id":4,"kind":"news","read":true,"title":"t4"}]}.
        // Any third word sets read to true.
        StringBuilder json = new StringBuilder();
        for (String item : items) {
            String[] fields = item.split(" ");
            // %1$s reuses the first argument, the id, for the title. A comma is added only once
            // the builder already holds an item.
            json.append(json.length() == 0 ? "" : ",").append(String.format("{\"id\":%s,\"kind\":\"%s\",\"read\":%s,\"title\":\"t%1$s\"}", fields[0], fields[1], fields.length > 2));
        }
        return "{\"items\":[" + json + "]}";
    }

    /**
     * Collects the titles of every notification Robolectric recorded. Because it is a set, order
     * and repeats don't matter to the assertions.
     */
    Set<String> posted() {
        Set<String> titles = new HashSet<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    /** The enqueue makes the first run of "feed" due at once (flex = interval). */
    WorkManagerHub awaitRun() throws Exception {
        WorkManagerHub hub = WorkManagerHub.getInstance(app);
        // Waits until the hub holds a "feed" run, then up to ten seconds for its result, which
        // must equal a fresh SuccessResult.
        assertEquals(new SuccessResult(), await(() -> hub.runs.get("feed")).result.get(10, SECONDS));
        return hub;
    }

    WorkManagerHub signIn(String token, String reminders) throws Exception {
        // Saves the account with a null fourth argument; the enqueue this causes is what awaitRun
        // then waits on.
        NotificationFeed.saveFeed(app, token, reminders, null);
        return awaitRun();
    }

    static Object call(MainActivity activity, String method, Object arguments) {
        // Returns only the answer's value. An error answer yields its null value here, unlike the
        // call helper in VpnJobsTest.
        return ChannelAnswer.call(activity.messenger, MainActivity.CHANNEL, method, arguments).value;
    }

    static void flush(WorkManagerHub hub) throws Exception {
        // Runs an empty task on the hub's serialExecutor and blocks on it. The tests call this
        // before checking the schedule, so work queued earlier on that executor has already run.
        ConfigLoader.launch(hub.config.tracer, "flush", hub.taskExecutor.serialExecutor, () -> { }).get();
    }

    @Test
    public void feedAccountSealsTokenAndSchedulesTheFeed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The channel answers true, and without a "reminders" argument the stored reminders become
        // "all".
        assertEquals(true, call(activity, "feedAccount", Map.of("token", "tok-1", "expireAt", "2030-01-01")));
        // The default "tok-1" makes this assertion fail if no token is stored at all. When one is
        // stored, the plain token must not appear in it.
        assertFalse(feed.getString("token", "tok-1").contains("tok-1"));
        assertEquals("tok-1", NotificationFeed.readToken(app));
        assertEquals(List.of("all", "2030-01-01"), List.of(feed.getString("reminders", ""), feed.getString("expire_at", "")));
        WorkManagerHub hub = awaitRun();
        // Exactly one request was made, with the header "App " followed by the token.
        assertEquals(List.of("App tok-1"), auth);
        assertTrue(hub.scheduled.containsKey("feed"));
        // 21600000 ms is six hours, the interval stored in the work table's row.
        assertEquals(21600000, DatabaseUtils.longForQuery(hub.database.getWritableDatabase(), "SELECT interval FROM work", null));
    }

    @Test
    public void workIsKeptAndScheduledAtStartInTheDefaultProcessOnly() throws Exception {
        signIn("tok", "all");
        // Under the default process name the check passes, and a new hub schedules "feed" again at
        // start.
        assertTrue(ProcessUtils.isDefaultProcess(app, new WorkConfig(null)));
        // The delay is more than 18000 seconds (five hours), so this schedule is not due at once,
        // unlike the first run that saveFeed enqueued.
        assertTrue(new WorkManagerHub(app).scheduled.get("feed").getDelay(SECONDS) > 5 * 3600);
        // Giving the process a name ending in ":worker" makes it a non-default process, where a
        // new hub schedules nothing.
        ShadowApplication.setProcessName(app.getPackageName() + ":worker");
        assertFalse(ProcessUtils.isDefaultProcess(app, new WorkConfig(null)));
        assertTrue(new WorkManagerHub(app).scheduled.isEmpty());
    }

    @Test
    public void workerPostsNewItemsKeepsLastIdAndSignsOutOn401() throws Exception {
        // With reminders "none", only gift 5 and bonus 3 are posted; read news 4, expiring 6 and
        // other 7 are not. last_id still becomes 7, the largest id fetched.
        body = items("5 gift", "6 expiring", "4 news read", "7 other", "3 bonus");
        WorkManagerHub hub = signIn("tok", "none");
        assertEquals(Set.of("t5", "t3"), posted());
        assertEquals(7, feed.getLong("last_id", 0));
        // Item 5 is not above last_id 7 and is skipped. Under "all", expired 8 and news 9 are
        // posted and last_id moves to 9.
        body = items("5 gift", "8 expired", "9 news");
        feed.edit().putString("reminders", "all").commit();
        // Clears the earlier notifications so that posted() shows only this run's titles.
        notifications.cancelAll();
        hub.run("feed", FeedWorker.class.getName(), 1);
        assertEquals(Set.of("t8", "t9"), posted());
        assertEquals(9, feed.getLong("last_id", 0));
        // A 401 signs out: the scheduled feed is removed and every feed preference is cleared.
        status = HttpURLConnection.HTTP_UNAUTHORIZED;
        hub.run("feed", FeedWorker.class.getName(), 1);
        await(() -> hub.scheduled.isEmpty());
        assertTrue(feed.getAll().isEmpty());
    }

    @Test
    public void aRunWaitsWhileTheLockIsHeldAndAFailedRunReleasesIt() throws Exception {
        body = items("5 gift");
        // Takes FeedWorker.LOCK first, so the run that saveFeed enqueues has to wait for it.
        CoroutineInternalsTest.start(c -> FeedWorker.LOCK.step("held", c));
        NotificationFeed.saveFeed(app, "tok", "all", null);
        // Once the run is among the lock's waiters, no request may have gone out yet.
        await(() -> !FeedWorker.LOCK.slot.waiters.isEmpty());
        assertTrue(auth.isEmpty());
        // Releasing the lock lets the waiting run go on; it then fetches and posts t5.
        FeedWorker.LOCK.slot.unlock();
        awaitRun();
        assertEquals(Set.of("t5"), posted());
        status = HttpURLConnection.HTTP_INTERNAL_ERROR;
        // Runs the worker directly against a 500 response. Its failure carries "HTTP 500", and
        // afterwards the lock has no owner.
        CoroutineInternalsTest.Done failed = CoroutineInternalsTest.start(c -> new FeedWorker(app).execute(null, c));
        assertEquals("HTTP 500", ((Result.Failure) await(() -> failed.result)).exception.getMessage());
        assertNull(FeedWorker.LOCK.slot.owner);
    }

    @Test
    public void tapOpensMainActivityWithTheItemOnce() throws Exception {
        body = items("5 gift");
        signIn("tok", "all");
        // Robolectric returns the intent saved in the notification's PendingIntent; the activity
        // is then built with it, as a tap would open it.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The first takeOpen answers the item as JSON text with id 5. The second answers null, so
        // the item is handed over only once.
        assertEquals(5, new JSONObject((String) call(activity, "takeOpen", null)).getLong("id"));
        assertNull(call(activity, "takeOpen", null));
    }

    @Test
    public void fetchNotificationsRules() throws Exception {
        // The first item has no id, read or title and a created_at that cannot be parsed; the
        // second has no kind or title.
        body = "{\"items\":[{\"kind\":\"gift\",\"created_at\":\"soon\"},{\"id\":2,\"read\":true,\"created_at\":\"2024-05-01T10:00:00Z\"}]}";
        List<FeedItem> items = NotificationFeed.fetchNotifications("tok");
        FeedItem a = items.get(0), b = items.get(1);
        assertEquals("App tok", auth.get(0));
        // Missing fields default to 0, false and empty strings, and an unparsable created_at gives
        // a null createdAt.
        assertEquals(List.of(0L, false, "gift", ""), List.of(a.id, a.read, a.kind, a.title));
        assertNull(a.createdAt);
        assertEquals(List.of(2L, true, "", Instant.parse("2024-05-01T10:00:00Z")), List.of(b.id, b.read, b.kind, b.createdAt));
        status = HttpURLConnection.HTTP_UNAUTHORIZED;
        // A 401 gives null, while a 500 throws IllegalStateException with the message "HTTP 500".
        assertNull(NotificationFeed.fetchNotifications("tok"));
        status = HttpURLConnection.HTTP_INTERNAL_ERROR;
        assertEquals("HTTP 500", assertThrows(IllegalStateException.class, () -> NotificationFeed.fetchNotifications("tok")).getMessage());
    }

    @Test
    public void readTokenGivesNullForAnAlteredValueOrAnotherKey() throws Exception {
        assertNull(NotificationFeed.readToken(app));
        signIn("tok-a", "all");
        String sealed = feed.getString("token", null);
        byte[] bytes = Base64.decode(sealed, Base64.NO_WRAP);
        // Flips the lowest bit of byte 20 of the decoded sealed value and stores it re-encoded;
        // readToken then answers null instead of throwing.
        bytes[20] ^= 1;
        feed.edit().putString("token", Base64.encodeToString(bytes, Base64.NO_WRAP)).commit();
        assertNull(NotificationFeed.readToken(app));
        // Putting the original value back restores the token, so the earlier null came from the
        // altered byte alone.
        feed.edit().putString("token", sealed).commit();
        assertEquals("tok-a", NotificationFeed.readToken(app));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Deleting the "largo_feed_token" key entry leaves the same sealed value unreadable, and
        // readToken answers null.
        keyStore.deleteEntry("largo_feed_token");
        assertNull(NotificationFeed.readToken(app));
    }

    @Test
    public void saveFeedKeepsOrReplacesTokenKeepsTheScheduleAndCancels() throws Exception {
        WorkManagerHub hub = signIn("tok-a", "all");
        ScheduledFuture<?> schedule = hub.scheduled.get("feed");
        String sealed = feed.getString("token", null);
        feed.edit().putLong("last_id", 9).commit();
        // Saving the same token with other reminders keeps the sealed string and last_id 9
        // unchanged; only reminders changes.
        NotificationFeed.saveFeed(app, "tok-a", "none", null);
        assertEquals(List.of(sealed, 9L, "none"), List.of(feed.getString("token", ""), feed.getLong("last_id", 0), feed.getString("reminders", "")));
        // A different token replaces the sealed one and removes last_id, so the new account's feed
        // starts without a last id.
        NotificationFeed.saveFeed(app, "tok-b", "all", null);
        assertEquals(List.of("tok-b", false), List.of(NotificationFeed.readToken(app), feed.contains("last_id")));
        flush(hub);
        // After flushing, the schedule is the same ScheduledFuture, and the single recorded
        // request shows these saves started no further run.
        assertSame(schedule, hub.scheduled.get("feed"));
        assertEquals(1, auth.size());
        // Saving all nulls signs out: the schedule is cancelled and dropped, the preferences are
        // emptied and the work table has no rows.
        NotificationFeed.saveFeed(app, null, null, null);
        flush(hub);
        assertTrue(schedule.isCancelled() && hub.scheduled.isEmpty() && feed.getAll().isEmpty());
        assertEquals(0, DatabaseUtils.queryNumEntries(hub.database.getWritableDatabase(), "work"));
    }

    @Test
    public void createShowsTheToastAndGivesNullWithoutAName() {
        ChannelHandler factory = new ChannelHandler(0, app);
        HelperCallback callback = new HelperCallback(1) {
            public void onCreate(SQLiteDatabase db) { }

            public void onUpgrade(SQLiteDatabase db, int from, int to) { }
        };
        // A config without a name makes create answer null and post a toast. Idling the main
        // looper lets the toast show before it is read.
        assertNull(factory.create(new HelperConfig(null, callback)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Must set a non-null database name"));
        // A named config with a null callback throws NullPointerException instead of answering
        // null.
        assertThrows(NullPointerException.class, () -> factory.create(new HelperConfig("w", null)));
    }
}
