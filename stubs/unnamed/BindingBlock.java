/*
 * Stand-in for the coroutine body of AndroidX's launchFuture: runs the action and sets the
 * request's result to its value, cancels the result when the coroutine is cancelled, and fails it
 * with any other error. Kind 3 is the only kind the app makes.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BindingBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SuspendAction action;
    public final BindingRequest request;
    public final int kind;
    public int label;

    public BindingBlock(SuspendAction action, BindingRequest request, Continuation continuation, int kind) {
        super(2, continuation);
        this.action = action;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((BindingBlock) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object scope, Continuation continuation) {
        return new BindingBlock(action, request, continuation, kind);
    }

    @Override
    public Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            if (label == 0) {
                label = 1;
                result = action.invoke(this);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            }
            request.result.complete(result);
        } catch (CancellationException cancelled) {
            request.result.cancel(false);
        } catch (Throwable error) {
            request.result.completeExceptionally(error);
        }
        return Unit.INSTANCE;
    }
}
