/*
 * Stand-in for Flutter's MethodCall: the method name and its arguments as the Dart side sent them;
 * argument reads one entry of a map of arguments, null when absent or when there are none.
 */
package unnamed;

import java.util.Map;

public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
