/*
 * WorkRequestFactory, SuccessResult and TracedTask; ProcessUtils is in FeedJobsTest.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import info.melbevik.app.FeedWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class WorkInternalsTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void workRequestFactoryBuildsByKind() {
        ErrorToast.context = app;
        // Kind 0 with expedited set builds a ForegroundWorkRequest carrying the factory's id and
        // workSpec, with the worker class name as its only tag.
        WorkRequestFactory once = new WorkRequestFactory(FeedWorker.class, 0);
        once.workSpec.expedited = true;
        WorkItem item = once.build();
        assertTrue(item instanceof ForegroundWorkRequest);
        assertEquals(List.of(once.id, once.workSpec, Set.of(FeedWorker.class.getName())), List.of(item.id, item.workSpec, item.tags));
        WorkRequestFactory periodic = new WorkRequestFactory(FeedWorker.class, 1);
        // Kind 1 builds a PeriodicRequest. Once expedited is set, build answers null and posts a
        // toast, which shows after the main looper is idled.
        assertTrue(periodic.build() instanceof PeriodicRequest);
        periodic.workSpec.expedited = true;
        assertNull(periodic.build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PeriodicWorkRequests cannot be expedited", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void successResultEqualityHashAndText() {
        SuccessResult result = new SuccessResult();
        assertEquals(result, new SuccessResult());
        assertEquals(result.hashCode(), new SuccessResult().hashCode());
        // Equality and hash hold between two fresh SuccessResults, but not with another Result
        // subclass or with null.
        assertNotEquals(result, new Result() { });
        assertNotEquals(result, null);
        assertEquals("Success {mOutputData=Data {}}", result.toString());
    }

    @Test
    public void tracedTaskReportsToSinkAndListenerInPairedSections() {
        List<Object> seen = new ArrayList<>();
        Listener listener = new Listener() {
            public void onSuccess(Object value) {
                seen.add(value);
            }

            public void onFailure(Throwable error) {
                seen.add(error);
            }
        };
        // Runnable::run runs each task inline, so every run() has called its sink and listener
        // before it returns.
        TaskExecutor tracer = new TaskExecutor(Runnable::run);
        Exception boom = new Exception("boom");
        // Tracing is enabled so Robolectric records the sections the tasks open and close.
        ShadowTrace.setEnabled(true);
        new TracedTask(tracer, "ok", () -> { }, seen::add, listener).run();
        new TracedTask(tracer, "bad", () -> { throw boom; }, seen::add, listener).run();
        // A sink that fails on success gets, as the listener does, its own error as the failure.
        new TracedTask(tracer, "sink", () -> { }, o -> seen.add(((Failure) o).error), listener).run();
        // ok gives SUCCESS to the sink and then to the listener. bad gives the sink a Failure
        // wrapping boom and the listener boom itself.
        assertEquals(List.of(Outcomes.SUCCESS, Outcomes.SUCCESS), seen.subList(0, 2));
        assertSame(boom, ((Failure) seen.get(2)).error);
        assertSame(boom, seen.get(3));
        // The sink's cast of SUCCESS to Failure throws ClassCastException, and that same object is
        // recorded by both the sink and the listener.
        assertTrue(seen.get(4) instanceof ClassCastException && seen.get(5) == seen.get(4));
        // No section is left open, and the three sections closed in the order the tasks ran.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertEquals(List.of("ok", "bad", "sink"), new ArrayList<>(ShadowTrace.getPreviousSections()));
    }
}
