/*
 * Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper.Factory.
 */
package unnamed;

public interface HelperFactory {
    OpenHelper create(HelperConfig config);
}
