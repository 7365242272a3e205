/*
 * Stand-in for WorkManager's Logger: the log tag of a class and the configured log level
 * (Log.INFO, as WorkManager's default).
 */
package unnamed;

import android.util.Log;

public final class LogSettings {
    private static final LogSettings INSTANCE = new LogSettings(Log.INFO);

    public final int level;

    private LogSettings(int level) {
        this.level = level;
    }

    public static LogSettings get() {
        return INSTANCE;
    }

    /** WorkManager's tag: "WM-" and the name, cut to the 23 characters a log tag may have. */
    public static String tagFor(String name) {
        String tag = "WM-" + name;
        return tag.length() <= 23 ? tag : tag.substring(0, 23);
    }
}
