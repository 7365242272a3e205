/*
 * Holds the state of a suspended setDeprecatedStringList call so that it can be resumed through
 * invokeSuspend.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import kotlin.coroutines.Continuation;

public final class DeprecatedStringListContinuation
        extends BaseContinuation {
    public Object result;
    public int label;
    public final SharedPreferencesAsyncApiRegistrar registrar;

    public DeprecatedStringListContinuation(SharedPreferencesAsyncApiRegistrar registrar,
                                            Continuation continuation) {
        super(continuation);
        this.registrar = registrar;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit of label marks this as a resumption, and nulls are passed for the
        // arguments, so the resumed call must take its state from this object.
        this.label |= Integer.MIN_VALUE;
        return this.registrar.setDeprecatedStringList(null, null, null, this);
    }
}
