/*
 * Stand-in for three plugin roles that the app's code meets under one name: a message channel bound
 * to a messenger by name, codec and kind (the engine's flutter/settings channel, kind 3); the
 * shared_preferences backend, whose getPreferences opens the preferences file that the options name
 * (the default preferences without a name) and whose codec reads and writes string lists; and the
 * owner of the task completion that a ResultForwarder answers.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

public final class ResultHolder {
    public BinaryMessenger messenger;
    public String name;
    public Codec codec;
    public int kind;
    public Context context;
    public TaskCompletion completion;

    public ResultHolder() {
    }

    public ResultHolder(BinaryMessenger messenger, String name, Codec codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
    }

    public ResultHolder(Context context, Codec codec) {
        this.context = context;
        this.codec = codec;
    }

    public static SharedPreferences getPreferences(ResultHolder backend, SharedPreferencesPigeonOptions options) {
        String fileName = options.fileName == null ? backend.context.getPackageName() + "_preferences" : options.fileName;
        return backend.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
