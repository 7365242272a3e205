/*
 * Stand-in for the Flutter engine's binary messenger with method channels on top. It keeps one
 * handler per channel name, and call delivers a call from the Dart side to it as a ChannelCall with a
 * Completer. As the engine does, a channel without a handler answers not implemented, a
 * RuntimeException from the handler answers the error "error" with its message (MethodChannel), and
 * any other exception gets the empty reply that Dart reads as not implemented (DartMessenger). send
 * carries a message toward the Dart side: to the receiver set with setDartHandler for that channel,
 * whose answer goes to the reply handler (null when the Dart side has no receiver).
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class BinaryMessenger {
    public final Map<String, CallHandler> handlers = new HashMap<>();
    private final Map<String, Function<Object, Object>> dartHandlers = new HashMap<>();

    public void setHandler(String channel, CallHandler handler) {
        handlers.put(channel, handler);
    }

    public void call(String channel, String method, Object arguments, Completer completer) {
        CallHandler handler = handlers.get(channel);
        if (handler == null) {
            completer.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new ChannelCall(method, arguments), completer);
        } catch (RuntimeException e) {
            completer.fail("error", e.getMessage(), null);
        } catch (Exception e) {
            completer.notImplemented();
        }
    }

    public void setDartHandler(String channel, Function<Object, Object> receiver) {
        dartHandlers.put(channel, receiver);
    }

    public void send(String channel, Object message, ReplyHandler reply) {
        Function<Object, Object> receiver = dartHandlers.get(channel);
        Object answer = receiver == null ? null : receiver.apply(message);
        if (reply != null) {
            reply.onReply(answer);
        }
    }
}
