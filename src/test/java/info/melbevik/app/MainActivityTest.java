/*
 * The start: MainActivity launches and its app channel answers status and deviceLabel.
 */
package info.melbevik.app;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * Starts MainActivity with a fixed manufacturer and model and checks two app-channel answers:
 * status reports the state stopped, and deviceLabel reads Android, a middle dot, then the
 * manufacturer with its first letter capitalised and the model.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void appChannelAnswersStatusAndDeviceLabel() {
        ShadowBuild.setManufacturer("xyz");
        ShadowBuild.setModel("Q1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelAnswer status = ChannelAnswer.call(activity.messenger, MainActivity.CHANNEL, "status", null);
        assertEquals("stopped", ((Map) status.value).get("state"));
        assertEquals("Android \u00b7 Xyz Q1", ChannelAnswer.call(activity.messenger, MainActivity.CHANNEL, "deviceLabel", null).value);
    }
}
