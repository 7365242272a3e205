/*
 * Stand-in for a compiled Kotlin suspend function that FeedResumeContinuation frames: execute runs
 * until it suspends, answering COROUTINE_SUSPENDED, or finishes with its value; the frame re-enters
 * it with itself when the suspended call resumes.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface Stage {
    Object execute(Object argument, Continuation continuation);
}
