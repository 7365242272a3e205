/*
 * Continuation frame for SuspendOwner: when resumed it keeps the value in result, sets the sign
 * bit of label and re-enters handler.step with itself.
 */
package unnamed;

public final class SuspendOwnerState extends BaseContinuation {
    /**
     * previous and owner are never set here; they hold only what step stores in them between
     * calls.
     */
    public Object previous;
    public ResultSlot owner;
    public Object result;
    public int label;
    public final SuspendOwner handler;

    public SuspendOwnerState(SuspendOwner suspendOwner, BaseContinuation continuation) {
        super(continuation);
        this.handler = suspendOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.handler.step(null, this);
    }
}
