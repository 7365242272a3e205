/*
 * Lazily created, process-wide instance using double-checked locking; the volatile field makes the
 * fully built object visible to other threads.
 */
package unnamed;

public final class AppSingleton extends AppState {
    public static volatile AppSingleton instance;
    public static final Settings defaultSettings = new Settings(0);
    public final Registry registry = new Registry();

    public static AppSingleton getInstance() {
        // Fast path with no lock once the instance exists; the second check inside the lock stops
        // two threads from both creating one.
        if (instance != null) {
            return instance;
        }
        synchronized (AppSingleton.class) {
            if (instance == null) {
                instance = new AppSingleton();
            }
        }
        return instance;
    }
}
