/*
 * A background query for the app channel, answered on the main thread. Mode 0 lists the installed
 * apps, each as a map of package and label, for the exclusion picker; mode 1 answers
 * StatsFetcher.fetchStats for the running core's metrics port; the answer is null when nothing runs.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import info.melbevik.app.MainActivity;
import info.melbevik.app.MelbeVikService;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ChannelQuery implements Runnable {
    private final MainActivity activity;
    private final Completer completer;
    private final int mode;

    public ChannelQuery(MainActivity activity, Completer completer, int mode) {
        this.activity = activity;
        this.completer = completer;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            Object answer;
            if (mode == 0) {
                PackageManager packageManager = activity.getPackageManager();
                List apps = new ArrayList();
                for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
                    apps.add(MapsKt.mapOf(new Pair("package", app.packageName), new Pair("label", app.loadLabel(packageManager).toString())));
                }
                answer = apps;
            } else {
                // The port is 0 when no core runs, and fetchStats answers null for it.
                answer = StatsFetcher.fetchStats(MelbeVikService.metricsPort);
            }
            activity.runOnUiThread(() -> completer.complete(answer));
        } catch (Exception e) {
            activity.runOnUiThread(() -> completer.fail(mode == 0 ? "apps" : "stats", e.getMessage(), null));
        }
    }
}
