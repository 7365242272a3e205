/*
 * The start command (see README): launches MainActivity under Robolectric and plays the Dart side.
 * It reads the calls file that -Dcalls names, one JSON object a line
 * ({"channel": ..., "method": ..., "arguments": ...}), sends each call through the activity's
 * messenger and prints its answer as JSON, "error <code>: <message>", or "not implemented", one line
 * each. The VPN consent screen is accepted as a user would, services the calls start get their
 * intents as the system would hand them, and a line {"sleep": ms} waits, as a user would, for
 * background work such as a VPN start. Its name is outside surefire's default includes, so the plain
 * test run leaves it out.
 */
package info.melbevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartRun {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MelbeVikService service = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            JSONObject call = new JSONObject(line);
            if (call.has("sleep")) {
                Thread.sleep(call.getLong("sleep"));
                continue;
            }
            ChannelAnswer answer = new ChannelAnswer();
            activity.messenger.call(call.getString("channel"), call.getString("method"), toJava(call.opt("arguments")), answer);
            // The system's VPN consent screen, accepted as a user would.
            ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
            if (consent != null) {
                shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
            }
            answer.await();
            for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                service = service != null ? service : Robolectric.setupService(MelbeVikService.class);
                service.onStartCommand(intent, 0, 1);
            }
            System.out.println(!answer.done ? "no answer" : answer.error != null ? answer.error : String.valueOf(JSONObject.wrap(answer.value)));
        }
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
