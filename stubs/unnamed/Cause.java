/*
 * Stand-in for the cancellation cause kotlinx.coroutines hands to CancellableContinuation.cancel; a
 * cancelled waiter's frame resumes with it as its failure.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class Cause extends CancellationException {
    public Cause(String message) {
        super(message);
    }
}
