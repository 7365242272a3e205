/*
 * Plain holder of the settings value AppSingleton starts with.
 */
package unnamed;

public final class Settings {
    public final int value;

    public Settings(int value) {
        this.value = value;
    }
}
