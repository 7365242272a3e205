/*
 * The VPN state that the app channel's status call reports and MelbeVikService keeps current:
 * state is "stopped" until the service sets another one.
 */
package unnamed;

public class AppState {
    public static volatile String state = "stopped";
    public static volatile String error;
    public static volatile String remarks;
    public static volatile String phase;
    public static volatile Long startedAt;
}
