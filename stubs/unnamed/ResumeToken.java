/*
 * Stand-in for kotlinx.coroutines' resume token: what CancellableCore.tryResume hands out for a
 * resumption it has accepted, holding the value and the handler until finish completes it.
 */
package unnamed;

public final class ResumeToken {
    public final Object value;
    public final ResumeHandler handler;

    public ResumeToken(Object value, ResumeHandler handler) {
        this.value = value;
        this.handler = handler;
    }
}
