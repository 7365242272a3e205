/*
 * Stand-in for kotlinx.coroutines' MutexImpl: a lock whose volatile field owner holds its current
 * owner (null when free), changed through UPDATER. lockOrWait takes it or queues the waiter;
 * unlock wakes the first queued waiter that still waits (tryResume clears the field, and the woken
 * SuspendOwner.step takes the slot again), or frees the slot when none waits.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;

public final class ResultSlot {
    public static final AtomicReferenceFieldUpdater UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(ResultSlot.class, Object.class, "owner");

    public volatile Object owner;
    public final ArrayDeque<ContinuationDelegate> waiters = new ArrayDeque<>();

    public synchronized boolean lockOrWait(Object holder, ContinuationDelegate waiter) {
        if (UPDATER.compareAndSet(this, null, holder)) {
            return true;
        }
        waiters.add(waiter);
        return false;
    }

    public void unlock() {
        while (true) {
            ContinuationDelegate next;
            synchronized (this) {
                next = waiters.poll();
                if (next == null) {
                    UPDATER.set(this, null);
                    return;
                }
            }
            // A cancelled waiter gives no token and is passed over.
            ResumeToken token = next.tryResume(Unit.INSTANCE, null);
            if (token != null) {
                next.finish(token);
                return;
            }
        }
    }
}
