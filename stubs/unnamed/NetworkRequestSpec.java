/*
 * Stand-in for WorkManager's NetworkRequestCompat: the optional framework NetworkRequest of a
 * network constraint; DEFAULT names none.
 */
package unnamed;

public final class NetworkRequestSpec {
    public static final NetworkRequestSpec DEFAULT = new NetworkRequestSpec(null);

    public final Object networkRequest;

    public NetworkRequestSpec(Object networkRequest) {
        this.networkRequest = networkRequest;
    }
}
