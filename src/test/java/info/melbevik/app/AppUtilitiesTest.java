/*
 * The app utilities through the app channel: update folder, install, version, links,
 * settings screens, battery, home-screen widget and the feed calls that answer FALSE.
 */
package info.melbevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Drives the app channel of one freshly set-up MainActivity per test and checks both the answers
 * and the side effects Robolectric records: files in the cache directory, package-installer
 * sessions, started activities, widget views and power settings. Each request goes through call,
 * which waits for the answer through ChannelAnswer and then idles the main looper, so work posted
 * after the answer has run before assertions look at it. answer also insists on a success without
 * error. started pops the next recorded activity launch, so assertions on launches consume them in
 * order.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilitiesTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication shadowApp = shadowOf(app);
    /**
     * Built per test instance, so every test starts with a new activity that has already gone
     * through setup.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    ChannelAnswer call(String method, Object arguments) {
        ChannelAnswer answer = ChannelAnswer.call(activity.messenger, MainActivity.CHANNEL, method, arguments);
        // Idling after the answer lets main-thread work queued by the handler, such as starting an
        // activity, finish before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    Object answer(String method, Object arguments) {
        ChannelAnswer answer = call(method, arguments);
        // A failure or not-implemented answer sets error, and an unfinished call leaves done
        // false, so either case fails the test here instead of yielding a null value.
        assertTrue(answer.done && answer.error == null);
        return answer.value;
    }

    Intent started() {
        // Returns null once no further launch is recorded; each call removes the launch it
        // returns.
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void updateFolderIsMadeAndCleaned() throws Exception {
        // Cleaning is called before the folder has been asked for and still answers true.
        assertEquals(true, answer("updateClean", null));
        File dir = new File((String) answer("updateDir", null));
        assertEquals(new File(app.getCacheDir(), "updates"), dir);
        Files.write(new File(dir, "a.apk").toPath(), new byte[] {1});
        assertEquals(true, answer("updateClean", null));
        // The folder still exists after the second clean, since list would give null otherwise,
        // but it holds no files.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void installHandsTheApkToTheInstaller() throws Exception {
        // canInstall follows the package manager's permission to request installs, which is off
        // until the shadow turns it on.
        assertEquals(false, answer("canInstall", null));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, answer("canInstall", null));
        File apk = new File(app.getCacheDir(), "a.apk");
        Files.write(apk.toPath(), new byte[] {1, 2});
        assertEquals(true, answer("installApk", Map.of("path", apk.getPath())));
        // A successful install opens exactly one package-installer session for the written file.
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // A missing file fails with code install and the I/O message; no arguments fail with code
        // no_path.
        assertEquals("error install: /no.apk (No such file or directory)", call("installApk", Map.of("path", "/no.apk")).error);
        assertEquals("error no_path: нет файла", call("installApk", null).error);
    }

    @Test
    public void versionAndFeedCalls() {
        // The version code comes back as a long and the name as a string.
        assertEquals(Map.of("code", 1L, "name", "1.0"), answer("appVersion", null));
        assertEquals(false, answer("feedCheckNow", null));
        assertEquals(false, answer("feedShowSample", null));
    }

    @Test
    public void linksOpenAndShare() {
        assertEquals(true, answer("openUrl", Map.of("url", "https://example.org")));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org", view.getDataString());
        assertEquals(true, answer("share", Map.of("text", "hi")));
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        // launchUrl without arguments answers null and launches nothing.
        assertEquals(null, answer("launchUrl", null));
        assertEquals(null, started());
        // With activity checking on, a view intent that no activity resolves makes openUrl answer
        // false instead of failing the call.
        shadowApp.checkActivities(true);
        assertEquals(false, answer("openUrl", Map.of("url", "https://example.org")));
    }

    @Test
    public void settingsScreensAndBattery() {
        assertEquals(true, answer("openVpnSettings", null));
        assertEquals("android.settings.VPN_SETTINGS", started().getAction());
        assertEquals(true, answer("openBatterySettings", null));
        // Without activity checking, the direct request for this package is the first intent tried
        // and it is launched.
        Intent direct = started();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", direct.getAction());
        assertEquals("package:info.melbevik.app", direct.getDataString());
        shadowApp.checkActivities(true);
        String listAction = "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS";
        IntentFilter filter = new IntentFilter(listAction);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Once unresolved intents fail, the direct request falls through to the general
        // battery-optimization list, which resolves here only because this filter is registered on
        // MainActivity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(app, MainActivity.class), filter);
        assertEquals(true, answer("openBatterySettings", null));
        assertEquals(listAction, started().getAction());
        assertEquals(false, answer("batteryFree", null));
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // batteryFree follows the power manager's ignoring-battery-optimizations flag for this
        // package.
        assertEquals(true, answer("batteryFree", null));
    }

    /** The widget's days and server texts. */
    String texts(int id) {
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        // The two texts are joined with a bar, so two empty texts read as a lone bar.
        return ((TextView) view.findViewById(R.id.widget_days)).getText() + "|" + ((TextView) view.findViewById(R.id.widget_server)).getText();
    }

    @Test
    public void widgetShowsDaysAndServerAndOpensTheApp() {
        // Registering one widget instance gives the channel's widget updates an id to land on.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(HomeWidget.class, R.layout.home_widget);
        assertEquals(true, answer("widgetInfo", Map.of("days", "12", "server", "Nord")));
        assertEquals("12|Nord", texts(id));
        assertEquals(true, answer("widgetClear", null));
        // widgetClear empties both texts but leaves the widget in place.
        assertEquals("|", texts(id));
        // Clicking the widget view launches MainActivity.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
