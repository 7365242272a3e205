/*
 * Small helpers the app's classes share: null-safe equality, the lateinit access error and named
 * background threads.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class Helpers {
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void runInBackground(String name, Runnable runnable) {
        new Thread(runnable, name).start();
    }
}
