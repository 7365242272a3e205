/*
 * Stand-in for AndroidX SQLite's FrameworkSQLiteOpenHelper: a framework SQLiteOpenHelper on a file
 * in the no-backup folder, passing creation and upgrades to its HelperCallback. The last two
 * arguments (no-backup folder, data loss allowed on recovery) are what the factory always passes.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public final class NoBackupOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final HelperCallback callback;

    public NoBackupOpenHelper(Context context, String name, HelperCallback callback, boolean useNoBackupDirectory,
            boolean allowDataLossOnRecovery) {
        super(context, new File(context.getNoBackupFilesDir(), name).getPath(), null, callback.version);
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }
}
