/*
 * Stand-in for Flutter's BinaryMessenger.BinaryReply: receives the Dart side's reply to a message
 * sent toward it.
 */
package unnamed;

public interface ReplyHandler {
    void onReply(Object reply);
}
