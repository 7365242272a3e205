/*
 * Stand-in for WorkManager's Api28Impl: the current process name on API 28 and later.
 */
package unnamed;

import android.app.Application;

public final class ProcessApi {
    public static String currentName() {
        return Application.getProcessName();
    }
}
