/*
 * Stand-in for the suspend block AndroidX's launchFuture runs: called with its continuation, it
 * answers its value or COROUTINE_SUSPENDED, and then resumes the continuation with the value.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendAction {
    Object invoke(Continuation continuation);
}
