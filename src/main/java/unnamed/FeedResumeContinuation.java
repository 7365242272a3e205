/*
 * A continuation that stores the value a suspended call resumes with, sets the top bit of label
 * and re-enters owner.execute with itself; its public fields are slots that execution uses between
 * suspensions.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public final class FeedResumeContinuation extends BaseContinuation {
    public FeedResumeContinuation(Stage stage, Continuation continuation) {
        super(continuation);
        this.owner = stage;
    }

    public Object result;
    public Throwable failure;
    public Stage step;
    public Slot wrapper;
    public long timestamp;
    public int label;
    public final Stage owner;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
