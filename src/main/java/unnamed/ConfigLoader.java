/*
 * Reads the last VPN start back from last-start.json, hands a downloaded APK to the system
 * installer, and launches the WorkManager operations that TracedTask runs.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Trace;

import info.melbevik.app.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.io.ByteStreamsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigLoader {
    /** The saved last start, or null when there is none or it cannot be read. */
    public static ServiceConfig readLastStart(Context context) {
        try {
            JSONObject json = new JSONObject(FileUtils.readText(new File(context.getFilesDir(), "last-start.json")));
            JSONArray excludedArray = json.optJSONArray("excluded");
            List<String> excluded = new ArrayList<>();
            for (int i = 0; excludedArray != null && i < excludedArray.length(); i++) {
                excluded.add(excludedArray.getString(i));
            }
            String remarks = json.has("remarks") ? json.getString("remarks") : null;
            return new ServiceConfig(json.getString("config"), remarks, excluded, json.optBoolean("onlySelected"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the APK into an installer session and commits it; the system asks the user. */
    public static Boolean installApk(Activity activity, String path) throws IOException {
        File apk = new File(path);
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                ByteStreamsKt.copyTo(in, out, 8192);
                session.fsync(out);
            }
            // Mutable, so the installer can add the confirm screen that MainActivity then starts.
            Intent done = new Intent(activity, MainActivity.class);
            session.commit(PendingIntent.getActivity(activity, sessionId, done, PendingIntent.FLAG_MUTABLE).getIntentSender());
        }
        return Boolean.TRUE;
    }

    public static boolean isTracing() {
        return Trace.isEnabled();
    }

    /** Trace section names are limited to 127 characters. */
    public static String formatName(String label) {
        return label.length() <= 127 ? label : label.substring(0, 127);
    }

    /** Runs work on the executor inside a trace section; the operation reports its outcome. */
    public static Operation launch(TaskExecutor tracer, String label, Executor executor, Work work) {
        Operation operation = new Operation();
        executor.execute(new TracedTask(tracer, label, work, operation, operation));
        return operation;
    }
}
