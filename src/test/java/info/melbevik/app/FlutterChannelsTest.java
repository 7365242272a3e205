/*
 * The Flutter engine and plugin channels as the start registers them: sensors, key events, the
 * display callback, shared_preferences, ResultForwarder and the settings channel.
 */
package info.melbevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import unnamed.BinaryMessenger;
import unnamed.ChannelHandler;
import unnamed.DisplayCallbackListener;
import unnamed.DisplayOwner;
import unnamed.KeyEventDispatchTask;
import unnamed.KeyResponseHandler;
import unnamed.KeyState;
import unnamed.PrefsUtils;
import unnamed.ResultForwarder;
import unnamed.ResultHolder;
import unnamed.SensorChannels;
import unnamed.SensorStreamHandler;
import unnamed.TaskCompletion;
import unnamed.TaskExecutor;

/**
 * Starts MainActivity under Robolectric, which registers engine and plugin handlers on its
 * messenger, then plays both sides of each channel through ChannelAnswer or by calling handler
 * classes directly. Sensor tests feed a shadow accelerometer's events back to a Dart handler
 * registered on the stream. Preference tests write a SharedPreferences file and read it back over
 * the async shared_preferences channel. Key, display and result-forwarding tests build their
 * handler objects by hand, so those checks do not depend on the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelsTest {
    private static final String PREFS = SharedPreferencesAsyncApiRegistrar.CHANNEL;

    private MainActivity start() {
        // setup runs the activity through its start, so the returned messenger already holds the
        // registered handlers.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void sensorPeriodIsStoredAndAListeningStreamRegisteredAgain() {
        SensorManager manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before any listen so the stream handler has an accelerometer to register with.
        shadowOf(manager).addSensor(sensor);
        BinaryMessenger messenger = start().messenger;
        String methods = SensorChannels.METHOD_CHANNEL;
        String stream = "dev.fluttercommunity.plus/sensors/accelerometer";
        List<Object> events = new ArrayList<>();
        // Whatever the stream sends toward Dart is collected here in arrival order.
        messenger.setDartHandler(stream, events::add);
        assertNull(ChannelAnswer.call(messenger, stream, "listen", null).error);
        SensorStreamHandler handler = (SensorStreamHandler) messenger.handlers.get(stream);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {1f, 2f, 3f}).build());
        // The float values arrive on the Dart side as one list of doubles.
        assertEquals(List.of(List.of(1.0, 2.0, 3.0)), events);
        // Only a registration made again at the new period brings the dropped listener back.
        manager.unregisterListener(handler.listener);
        // Setting the period stores it on the stream's handler and registers its listener again,
        // which is why the listener removed above is back.
        ChannelAnswer set = ChannelAnswer.call(messenger, methods, "setAccelerationSamplingPeriod", 5000);
        assertTrue(set.done && set.error == null);
        assertEquals(5000, handler.samplingPeriod);
        assertTrue(shadowOf(manager).hasListener(handler.listener, sensor));
        assertNull(ChannelAnswer.call(messenger, methods, "setBarometerSamplingPeriod", 7000).error);
        // The barometer period is stored on a separate stream handler reached through the method
        // channel's target.
        assertEquals(7000, ((SensorChannels) ((ChannelHandler) messenger.handlers.get(methods)).target).barometerStreamHandler.samplingPeriod);
        // A sampling method without a matching handler answers not implemented.
        assertEquals("not implemented", ChannelAnswer.call(messenger, methods, "setCompassSamplingPeriod", 1).error);
    }

    @Test
    public void keyEventRepliesAndUnhandledDispatch() throws Exception {
        MainActivity activity = start();
        List<Boolean> handled = new ArrayList<>();
        // The reply chain ends in handled::add, so each Dart reply records one boolean.
        ChannelHandler reply = new ChannelHandler(0, new ChannelHandler(0, (KeyResponseHandler) handled::add));
        // Only a reply whose handled field is the boolean true counts; a null reply, a missing
        // field and a numeric 1 all record false.
        Object[] replies = {new JSONObject("{\"handled\":true}"), null, new JSONObject("{}"), new JSONObject("{\"handled\":1}")};
        for (Object answer : replies) {
            // Each pass replaces the Dart handler, so the send that follows receives that pass's
            // reply.
            activity.messenger.setDartHandler("flutter/keyevent", message -> answer);
            activity.messenger.send("flutter/keyevent", new JSONObject(), reply);
        }
        assertEquals(List.of(true, false, false, false), handled);

        KeyState state = new KeyState();
        state.responseId = 7L;
        KeyEvent event = new KeyEvent(42L, 43L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0);
        List<Object> seen = new ArrayList<>();
        // The task reports false, the state's response id 7, its own request id 9 and the event
        // time 43 rather than the down time 42.
        new KeyEventDispatchTask((h, response, request, time) -> seen.addAll(List.of(h, response, request, time)), state, 9L, event, 0).run();
        assertEquals(List.of(false, 7L, 9L, 43L), seen);
    }

    @Test
    public void displayCallbackRunsOnceThenLeavesTheRenderer() {
        DisplayOwner owner = new DisplayOwner();
        owner.renderer = new FlutterRenderer();
        int[] runs = new int[1];
        // The callback runs on the first frame and the listener then removes itself, so the second
        // first-frame signal leaves the count at 1.
        owner.renderer.flutterJNI.addIsDisplayingFlutterUiListener(new DisplayCallbackListener(owner, () -> runs[0]++));
        owner.renderer.flutterJNI.onFirstFrame();
        owner.renderer.flutterJNI.onFirstFrame();
        assertEquals(1, runs[0]);
    }

    @Test
    public void sharedPreferencesFilterAndDecodeOverTheChannel() {
        MainActivity activity = start();
        // One entry of each stored kind: string, long, int, string set, and a string carrying the
        // list prefix.
        activity.getSharedPreferences("f", Context.MODE_PRIVATE).edit().putString("s", "x").putLong("n", 5L).putInt("i", 3)
                .putStringSet("set", new HashSet<>(List.of("a"))).putString("list", PrefsUtils.LIST_PREFIX + "[\"p\",\"q\"]").commit();
        Map<String, Object> options = Map.of("fileName", "f");
        // Without an allow list, getAll keeps only the string, the long and the prefixed list, the
        // last decoded to a list; the int and the set are left out.
        assertEquals(Map.of("s", "x", "n", 5L, "list", List.of("p", "q")), ChannelAnswer.call(activity.messenger, PREFS, "getAll", Map.of("options", options)).value);
        // With an allow list only the named keys come back, including the int and the set the
        // plain filter drops, the set as a list.
        assertEquals(Map.of("i", 3, "set", List.of("a")), ChannelAnswer.call(activity.messenger, PREFS, "getAll", Map.of("options", options, "allowList", List.of("i", "set"))).value);
        // getKeys admits the same three keys as the plain getAll, compared as a set.
        assertEquals(new HashSet<>(List.of("s", "n", "list")), new HashSet<>((List) ChannelAnswer.call(activity.messenger, PREFS, "getKeys", Map.of("options", options)).value));
        ChannelAnswer cleared = ChannelAnswer.call(activity.messenger, PREFS, "clear", Map.of("options", options));
        assertTrue(cleared.done && cleared.value == null);
        // clear answered null and removed only the keys the filter admits, leaving the int and the
        // set in the file.
        assertEquals(Map.of("i", 3, "set", new HashSet<>(List.of("a"))), activity.getSharedPreferences("f", Context.MODE_PRIVATE).getAll());
    }

    @Test
    public void setDeprecatedStringListAnswersAfterResumingOnItsWriteThread() {
        MainActivity activity = start();
        Map<String, Object> options = Map.of("fileName", "f");
        ChannelAnswer set = ChannelAnswer.call(activity.messenger, PREFS, "setDeprecatedStringList", Map.of("key", "k", "value", List.of("a", "b"), "options", options));
        assertTrue(set.done && set.error == null);
        // The completion ran on the thread named after the method, so the answer comes from the
        // write's own thread rather than the main looper.
        assertEquals("setDeprecatedStringList", set.thread);
        assertEquals(Map.of("k", List.of("a", "b")), ChannelAnswer.call(activity.messenger, PREFS, "getAll", Map.of("options", options)).value);
    }

    @Test
    public void resultForwarderRelaysEachKind() {
        // Indexed by kind: null for kind 0, a string for 1, a map for 2.
        Object[] values = {null, "s", Map.of("a", 1)};
        for (int kind = 0; kind < 3; kind++) {
            ResultHolder owner = new ResultHolder();
            ChannelAnswer answer = new ChannelAnswer();
            // Each forwarder reaches the answer through the holder's completion.
            owner.completion = new TaskCompletion(answer);
            new ResultForwarder(owner, kind).onSuccess(values[kind]);
            assertEquals(values[kind], answer.value);
            new ResultForwarder(owner, kind).onFailure(new IllegalStateException("boom"));
            // A failure carries the exception's simple class name as code and its toString as
            // message.
            assertEquals("error IllegalStateException: java.lang.IllegalStateException: boom", answer.error);
        }
    }

    @Test
    public void startBuildsTheSettingsChannel() {
        MainActivity activity = start();
        assertEquals("flutter/settings", activity.settings.settingsChannel.name);
        assertSame(activity.messenger, activity.settings.settingsChannel.messenger);
        // The settings channel shares the activity's messenger and the very codec instance
        // TaskExecutor holds.
        assertSame(TaskExecutor.CODEC, activity.settings.settingsChannel.codec);
    }
}
