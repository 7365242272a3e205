/*
 * Stand-in for WorkManager's Data: a worker's output; DEFAULT is the empty output.
 */
package unnamed;

public final class Data {
    public static final Data DEFAULT = new Data();

    @Override
    public String toString() {
        return "Data {}";
    }
}
