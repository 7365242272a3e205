/*
 * Decides whether the running process is the application's main process by finding the current
 * process name and comparing it with the process name in the application info. On API 28 and later
 * the name comes from ProcessApi. Before that it comes from the hidden ActivityThread method by
 * reflection and, failing that, from the running-process list.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Iterator;

public abstract class ProcessUtils {
    /**
     * Log tag for this class.
     */
    public static final String TAG = LogSettings.tagFor("ProcessUtils");

    public static final boolean isDefaultProcess(Context context, WorkConfig configuration) {
        context.getClass();
        configuration.getClass();
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = ProcessApi.currentName();
        } else {
            try {
                Class<?> cls = Class.forName("android.app.ActivityThread", false, WorkManagerHub.class.getClassLoader());
                Method declaredMethod = cls.getDeclaredMethod("currentProcessName", null);
                declaredMethod.setAccessible(true);
                Object invoked = declaredMethod.invoke(null, null);
                // A null result throws here and, like any reflection failure, is caught and logged
                // at debug level only.
                invoked.getClass();
                if (invoked instanceof String) {
                    processName = (String) invoked;
                }
            } catch (Throwable th) {
                // The message appears only when the configured level is debug or more verbose.
                if (LogSettings.get().level <= Log.DEBUG) {
                    Log.d(TAG, "Unable to check ActivityThread for processName", th);
                }
            }
            // Fall back to looking up this pid among the running processes.
            if (processName == null) {
                int myPid = android.os.Process.myPid();
                Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
                systemService.getClass();
                Iterable runningAppProcesses = ((ActivityManager) systemService).getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    ActivityManager.RunningAppProcessInfo match = null;
                    Iterator it = runningAppProcesses.iterator();
                    while (it.hasNext()) {
                        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) it.next();
                        // Stops at the first entry whose pid matches this process; with no match
                        // or a null list the name stays null.
                        if (info.pid == myPid) {
                            match = info;
                            break;
                        }
                    }
                    if (match != null) {
                        processName = match.processName;
                    }
                }
            }
        }
        // For example, a current name of com.example.app:worker compared against com.example.app
        // gives false, so only the default process answers true.
        return Helpers.equal(processName, context.getApplicationInfo().processName);
    }
}
