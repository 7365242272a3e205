/*
 * Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper: opens the database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface OpenHelper {
    SQLiteDatabase getWritableDatabase();
}
