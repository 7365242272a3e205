/*
 * Stand-in for kotlinx.coroutines' Waiter marker: a continuation that a lock such as ResultSlot keeps
 * in its queue.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface CoroutineContinuation extends Continuation {
}
