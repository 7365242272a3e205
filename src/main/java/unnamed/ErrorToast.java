/*
 * Shows an error message as a Toast on the main thread through the application context that
 * MainActivity hands over at start; raise throws the message as an IllegalStateException.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ErrorToast {
    public static Context context;

    public static void show(String message) {
        Context appContext = context;
        if (appContext != null) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, message, Toast.LENGTH_LONG).show());
        }
    }

    public static void raise(String message) {
        throw new IllegalStateException(message);
    }
}
