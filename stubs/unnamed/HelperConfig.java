/*
 * Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper.Configuration: the database file name and
 * the callback that creates and upgrades it.
 */
package unnamed;

public final class HelperConfig {
    public final String name;
    public final HelperCallback callback;

    public HelperConfig(String name, HelperCallback callback) {
        this.name = name;
        this.callback = callback;
    }
}
