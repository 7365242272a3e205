/*
 * Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper.Callback: the schema version and what
 * creates or upgrades the schema.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public abstract class HelperCallback {
    public final int version;

    protected HelperCallback(int version) {
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
