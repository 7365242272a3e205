/*
 * Plain holder that each AppSingleton instance owns.
 */
package unnamed;

public final class Registry {
}
