/*
 * Stand-in for the shared_preferences plugin's async API as its registrar sets it up: it registers
 * CHANNEL on the messenger, with the method name and a map of arguments (options {fileName},
 * allowList, key, value) in each call. clear, getAll and getKeys run GetAllPrefsCoroutine in modes
 * 0, 1 and 2 on the backend; setDeprecatedStringList stores the value list, encoded with the
 * backend's codec behind PrefsUtils.LIST_PREFIX, through the suspend function of that name (its
 * write a SuspendStep on a background thread), whose completion answers the call through a
 * ResultForwarder.
 */
package io.flutter.plugins.sharedpreferences;

import android.content.Context;

import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;

import unnamed.BaseContinuation;
import unnamed.BinaryMessenger;
import unnamed.CallHandler;
import unnamed.ChannelCall;
import unnamed.Codec;
import unnamed.Completer;
import unnamed.DeprecatedStringListContinuation;
import unnamed.GetAllPrefsCoroutine;
import unnamed.Helpers;
import unnamed.PrefsUtils;
import unnamed.ResultForwarder;
import unnamed.ResultHolder;
import unnamed.SuspendStep;
import unnamed.TaskCompletion;
import unnamed.TaskExecutor;

public final class SharedPreferencesAsyncApiRegistrar implements CallHandler {
    public static final String CHANNEL = "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesAsyncApi";
    public final ResultHolder backend;

    public SharedPreferencesAsyncApiRegistrar(Context context, BinaryMessenger messenger) {
        this.backend = new ResultHolder(context, TaskExecutor.CODEC);
        messenger.setHandler(CHANNEL, this);
    }

    @Override
    public void onMethodCall(ChannelCall call, Completer completer) {
        Map options = (Map) call.argument("options");
        SharedPreferencesPigeonOptions pigeonOptions = new SharedPreferencesPigeonOptions((String) options.get("fileName"));
        int mode;
        switch (call.method) {
            case "clear":
                mode = 0;
                break;
            case "getAll":
                mode = 1;
                break;
            case "getKeys":
                mode = 2;
                break;
            case "setDeprecatedStringList":
                String key = (String) call.argument("key");
                String value = PrefsUtils.LIST_PREFIX + backend.codec.encode((List) call.argument("value"));
                ResultHolder owner = new ResultHolder();
                owner.completion = new TaskCompletion(completer);
                ResultForwarder forwarder = new ResultForwarder(owner, 0);
                Function1<Object, Object> block = continuation -> setDeprecatedStringList(key, value, pigeonOptions, (Continuation) continuation);
                BaseContinuation.start(block, new Continuation<Object>() {
                    @Override
                    public CoroutineContext getContext() {
                        return EmptyCoroutineContext.INSTANCE;
                    }

                    @Override
                    public void resumeWith(Object result) {
                        if (result instanceof Result.Failure) {
                            forwarder.onFailure((Exception) ((Result.Failure) result).exception);
                        } else {
                            forwarder.onSuccess(null);
                        }
                    }
                });
                return;
            default:
                completer.notImplemented();
                return;
        }
        try {
            Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new GetAllPrefsCoroutine(backend, pigeonOptions, (List) call.argument("allowList"), null, mode));
            completer.complete(mode == 0 ? null : result);
        } catch (InterruptedException e) {
            new TaskCompletion(completer).fail(e);
        }
    }

    /*
     * A suspend function as Kotlin compiles one: the write is a SuspendStep, as withContext(IO) would
     * make it, whose work commits it on a background thread while the frame is suspended in the
     * step; when it is done the frame calls back in with nulls and the label's sign bit set, and the
     * second step returns Unit.
     */
    public Object setDeprecatedStringList(String key, String value, SharedPreferencesPigeonOptions options, Continuation continuation) {
        DeprecatedStringListContinuation frame;
        if (continuation instanceof DeprecatedStringListContinuation
                && (((DeprecatedStringListContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (DeprecatedStringListContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new DeprecatedStringListContinuation(this, continuation);
        }
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.label = 1;
                if (new SuspendStep(write -> Helpers.runInBackground("setDeprecatedStringList", write),
                        unused -> ResultHolder.getPreferences(backend, options).edit().putString(key, value).commit())
                        .step(null, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
