/*
 * Stand-in for the library delegate type that NonNullHolder wraps; no members of it are used.
 */
package unnamed;

public class Delegate {
}
