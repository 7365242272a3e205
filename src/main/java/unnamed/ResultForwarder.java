/*
 * Relays an asynchronous result into the owner's task completion: kind picks the expected result
 * type, 0 for Void, 1 for String and any other value for Map; success completes the completer and
 * failure fails the completion.
 */
package unnamed;

import java.util.Map;

public final class ResultForwarder implements TaskResultListener {
    public final int kind;
    public final ResultHolder owner;

    public ResultForwarder(ResultHolder holder, int kind) {
        this.kind = kind;
        this.owner = holder;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Each cast throws ClassCastException if the delivered object has a different type; a null
        // result passes any of them.
        switch (this.kind) {
            case 0:
                Void ignored = (Void) obj;
                this.owner.completion.completer.complete(null);
                break;
            case 1:
                String str = (String) obj;
                this.owner.completion.completer.complete(str);
                break;
            default:
                Map map = (Map) obj;
                this.owner.completion.completer.complete(map);
                break;
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        // Failure handling is the same for every kind.
        switch (this.kind) {
            case 0:
                this.owner.completion.fail(exc);
                break;
            case 1:
                this.owner.completion.fail(exc);
                break;
            default:
                this.owner.completion.fail(exc);
                break;
        }
    }
}
