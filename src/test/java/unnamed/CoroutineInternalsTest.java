/*
 * The coroutine internals: each frame's owner suspends and finishes when its frame re-enters it,
 * and ContinuationDelegate's slot rules over CancellableCore and ResultSlot.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

import org.junit.Test;

/**
 * Runs the coroutine classes without a dispatcher. Done is the outermost continuation that records
 * the final result, and start launches a block under BaseContinuation, so a block either finishes
 * at once or suspends until a test resumes it. Work a step defers goes into tasks, which the tests
 * run by hand one entry at a time to decide when each suspension ends. The lock tests share one
 * ResultSlot between owner and waiters and check who holds it after each unlock, resume or
 * cancellation.
 */
public class CoroutineInternalsTest {
    static final class Done implements Continuation<Object> {
        Object result;
        Object slotSeen;
        ResultSlot slot;

        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        public void resumeWith(Object value) {
            // Records the slot's owner at the moment of resumption, showing whether the slot was
            // cleared before the frame resumed.
            slotSeen = slot == null ? null : slot.owner;
            result = value;
        }
    }

    static Done start(Function1<Continuation, Object> block) {
        Done done = new Done();
        BaseContinuation.start(block, done);
        return done;
    }

    /**
     * Deferred work from SuspendStep, run by the tests oldest first through remove(0).
     */
    final List<Runnable> tasks = new ArrayList<>();

    @Test
    public void lockOwnerSuspendsUntilSlotIsHandedOn() {
        ResultSlot slot = new ResultSlot();
        SuspendOwner lock = new SuspendOwner(slot);
        // The first step finds the slot free, takes it and finishes at once with Unit.
        assertEquals(Unit.INSTANCE, start(c -> lock.step("A", c)).result);
        Done b = start(c -> lock.step("B", c));
        Done c2 = start(c -> lock.step("C", c));
        assertNull(b.result);
        // B waits behind A; unlocking hands the slot straight to B, so B resumes already owning
        // it.
        slot.unlock();
        assertEquals(Unit.INSTANCE, b.result);
        assertEquals("B", slot.owner);
        // A cancelled waiter finishes with its cause and is passed over; the slot is then free.
        slot.waiters.peek().cancel(new Cause("stop"), 0);
        assertEquals("stop", ((Result.Failure) c2.result).exception.getMessage());
        slot.unlock();
        // With the only remaining waiter cancelled, B's unlock leaves no owner.
        assertNull(slot.owner);
    }

    @Test
    public void stepAndResolverSuspendUntilWorkResumesThem() {
        SuspendStep lookup = new SuspendStep(tasks::add, key -> ((String) key).length());
        Done one = start(c -> lookup.step("abc", c));
        assertNull(one.result);
        tasks.remove(0).run();
        // The lookup runs only when its task does, so the step stays suspended until then and
        // resumes with 3, the length of abc.
        assertEquals(3, one.result);

        ValueResolver resolver = new ValueResolver(lookup);
        Done all = start(c -> ValueResolver.resolve(resolver, new LinkedHashSet<>(List.of("xy", "z")), c));
        tasks.remove(0).run();
        assertNull(all.result);
        tasks.remove(0).run();
        // Two keys need two tasks: after the first the result is still pending, after the second
        // it is a map in the set's order, xy to 2 and z to 1.
        assertEquals(List.of("xy", "z"), new ArrayList<>(((Map) all.result).keySet()));
        assertEquals(Map.of("xy", 2, "z", 1), all.result);

        Done failed = start(c -> new SuspendStep(tasks::add, key -> {
            throw new IllegalStateException("down");
        }).step("k", c));
        tasks.remove(0).run();
        // An exception thrown by the lookup resumes the caller with a failure carrying it.
        assertEquals("down", ((Result.Failure) failed.result).exception.getMessage());
    }

    @Test
    public void startRunsBlockOnceAndRefusesLaterResumption() {
        // A block that returns a value ends start at once with that value.
        assertEquals("now", start(c -> "now").result);
        FlowStartContinuation[] frame = new FlowStartContinuation[1];
        Done later = start(c -> {
            frame[0] = (FlowStartContinuation) c;
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        });
        assertNull(later.result);
        frame[0].resumeWith("late");
        assertEquals("late", later.result);
        assertEquals("This coroutine had already completed",
                assertThrows(IllegalStateException.class, () -> frame[0].invokeSuspend("again")).getMessage());
    }

    @Test
    public void delegateClearsSlotOnResumeAndOnlyOnTokenForTryResume() {
        ResultSlot slot = new ResultSlot();
        Done frame = new Done();
        frame.slot = slot;
        slot.owner = "A";
        ContinuationDelegate waiter = new ContinuationDelegate(slot, new CancellableCore(frame));
        assertSame(EmptyCoroutineContext.INSTANCE, waiter.getContext());
        waiter.resume(Unit.INSTANCE, null);
        // resume cleared the slot before resuming the frame, so the frame saw no owner.
        assertNull(frame.slotSeen);
        assertEquals(Unit.INSTANCE, frame.result);

        slot.owner = "A";
        ContinuationDelegate second = new ContinuationDelegate(slot, new CancellableCore(new Done()));
        ResumeToken token = second.tryResume(Unit.INSTANCE, null);
        assertNull(slot.owner);
        assertNull(((Done) second.continuation.delegate).result);
        second.finish(token);
        // tryResume clears the slot and returns a token but leaves the frame pending; only finish
        // with that token delivers Unit.
        assertEquals(Unit.INSTANCE, ((Done) second.continuation.delegate).result);

        // Already resumed or cancelled: no token, and the slot stays as it was.
        slot.owner = "A";
        assertNull(second.tryResume(Unit.INSTANCE, null));
        ContinuationDelegate cancelled = new ContinuationDelegate(slot, new CancellableCore(new Done()));
        cancelled.cancel(new Cause("gone"), 0);
        assertNull(cancelled.tryResume(Unit.INSTANCE, null));
        assertEquals("A", slot.owner);

        // Resuming a cancelled waiter hands the slot on to the next one through its handler.
        Done next = new Done();
        slot.waiters.add(new ContinuationDelegate(slot, new CancellableCore(next)));
        cancelled.resume(Unit.INSTANCE, null);
        assertEquals(Unit.INSTANCE, next.result);
    }
}
