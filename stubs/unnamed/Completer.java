/*
 * Stand-in for Flutter's MethodChannel.Result: answers one method call with a value, an error (code,
 * message, details) or "not implemented".
 */
package unnamed;

public interface Completer {
    void complete(Object result);

    void fail(String code, String message, Object details);

    void notImplemented();
}
