/*
 * A failure to start the proxy core whose message is shown to the user as the VPN's error.
 */
package unnamed;

public final class XrayException extends Exception {
    public XrayException(String message) {
        super(message);
    }
}
