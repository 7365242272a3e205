/*
 * Stand-in for the shared_preferences plugin's options: the preferences file to work on, null for the
 * default preferences.
 */
package io.flutter.plugins.sharedpreferences;

public final class SharedPreferencesPigeonOptions {
    public final String fileName;

    public SharedPreferencesPigeonOptions(String fileName) {
        this.fileName = fileName;
    }
}
