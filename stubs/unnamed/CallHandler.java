/*
 * Stand-in for Flutter's MethodChannel.MethodCallHandler: receives a method call from the Dart side
 * and answers it through the completer.
 */
package unnamed;

public interface CallHandler {
    void onMethodCall(ChannelCall call, Completer completer);
}
