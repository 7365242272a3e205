/*
 * Suspend lambda that works on the SharedPreferences chosen by the options, with mode picking one
 * of three jobs: 0 removes every matching entry, 1 returns a map from matching keys to converted
 * values, and any other mode returns the list of matching keys. A key matches when
 * PrefsUtils.matches accepts the key, its value and the optional allow set. create copies the
 * channel, options, list and mode into a fresh instance, and invoke builds such an instance and
 * runs it at once with Unit.
 */
package unnamed;

import android.content.SharedPreferences;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendFunction;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class GetAllPrefsCoroutine extends SuspendLambda implements SuspendFunction, Function2<Object, Object, Object> {
    public final int mode;
    public final ResultHolder channel;
    public final SharedPreferencesPigeonOptions options;
    /**
     * Null means no allow list, and null is then passed to the matcher in place of a set.
     */
    public final List allowList;

    public GetAllPrefsCoroutine(ResultHolder holder, SharedPreferencesPigeonOptions sharedPreferencesPigeonOptions, List list, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.channel = holder;
        this.options = sharedPreferencesPigeonOptions;
        this.allowList = list;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // All branches do the same thing; the mode that matters is the one create copies into the
        // new instance.
        switch (this.mode) {
            case 0:
                return ((GetAllPrefsCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((GetAllPrefsCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((GetAllPrefsCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                return new GetAllPrefsCoroutine(this.channel, this.options, this.allowList, continuation, 0);
            case 1:
                return new GetAllPrefsCoroutine(this.channel, this.options, this.allowList, continuation, 1);
            default:
                return new GetAllPrefsCoroutine(this.channel, this.options, this.allowList, continuation, 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Set allowSet;
        int i = this.mode;
        List list = this.allowList;
        SharedPreferencesPigeonOptions sharedPreferencesPigeonOptions = this.options;
        ResultHolder channel = this.channel;
        // No branch suspends, so each one returns its final value on the first call.
        switch (i) {
            case 0: {
                // remove every matching preference
                kotlin.ResultKt.throwOnFailure(obj);
                SharedPreferences sharedPreferences = ResultHolder.getPreferences(channel, sharedPreferencesPigeonOptions);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Map<String, ?> all = sharedPreferences.getAll();
                // Matching keys are gathered before any editor.remove call, so the map from getAll
                // is only read while it is being iterated.
                ArrayList arrayList = new ArrayList();
                for (String str : all.keySet()) {
                    Object value = all.get(str);
                    if (list != null) {
                        // The allow set is rebuilt from the same list for every key, giving the
                        // same set each time.
                        allowSet = CollectionsKt.toSet(list);
                    } else {
                        allowSet = null;
                    }
                    if (PrefsUtils.matches(str, value, allowSet)) {
                        arrayList.add(str);
                    }
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    editor.remove((String) it.next());
                }
                // apply changes the in-memory preferences at once and writes to disk in the
                // background, so this returns before the write finishes.
                editor.apply();
                return Unit.INSTANCE;
            }
            case 1: {
                // matching preferences with their converted values
                kotlin.ResultKt.throwOnFailure(obj);
                Map<String, ?> all2 = ResultHolder.getPreferences(channel, sharedPreferencesPigeonOptions).getAll();
                HashMap map = new HashMap();
                for (Map.Entry entry : all2.entrySet()) {
                    String str2 = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (list != null) {
                        allowSet = CollectionsKt.toSet(list);
                    } else {
                        allowSet = null;
                    }
                    // Entries with a null value are skipped even when they match, so no null raw
                    // value is ever converted.
                    if (PrefsUtils.matches(str2, value, allowSet) && entry.getValue() != null) {
                        Object value2 = entry.getValue();
                        // Each value goes through PrefsUtils.convert with the channel's codec;
                        // HashMap keeps no particular key order.
                        map.put(entry.getKey(), PrefsUtils.convert(value2, channel.codec));
                    }
                }
                return map;
            }
            default: {
                // keys of the matching preferences
                kotlin.ResultKt.throwOnFailure(obj);
                Map<String, ?> all3 = ResultHolder.getPreferences(channel, sharedPreferencesPigeonOptions).getAll();
                // LinkedHashMap keeps the order in which getAll's entries are visited, and only
                // its keys are returned.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                for (Map.Entry entry2 : all3.entrySet()) {
                    Object key = entry2.getKey();
                    if (list != null) {
                        allowSet = CollectionsKt.toSet(list);
                    } else {
                        allowSet = null;
                    }
                    if (PrefsUtils.matches((String) key, entry2.getValue(), allowSet)) {
                        linkedHashMap.put(entry2.getKey(), entry2.getValue());
                    }
                }
                // For example, with keys a, b and c where only a and c match, the result is [a,
                // c].
                return CollectionsKt.toList(linkedHashMap.keySet());
            }
        }
    }
}
