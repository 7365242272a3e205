/*
 * Test helper playing the Dart side of one call: sends it through the messenger, waits for its
 * answer (idling the main looper for answers from background work) and keeps it.
 */
package info.melbevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import unnamed.BinaryMessenger;
import unnamed.Completer;

public final class ChannelAnswer implements Completer {
    public volatile boolean done;
    public Object value;
    public String error;
    public String thread;

    public static ChannelAnswer call(BinaryMessenger messenger, String channel, String method, Object arguments) {
        ChannelAnswer answer = new ChannelAnswer();
        messenger.call(channel, method, arguments, answer);
        return answer.await();
    }

    public ChannelAnswer await() {
        await(() -> done);
        return this;
    }

    /** Idles the main looper until done holds, 30 s at most. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void complete(Object result) {
        value = result;
        thread = Thread.currentThread().getName();
        done = true;
    }

    @Override
    public void fail(String code, String message, Object details) {
        error = "error " + code + ": " + message;
        done = true;
    }

    @Override
    public void notImplemented() {
        error = "not implemented";
        done = true;
    }
}
