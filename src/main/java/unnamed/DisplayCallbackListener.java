/*
 * Listener that runs its callback when the Flutter UI is displayed and then removes itself from
 * the owner's renderer; onStart does nothing.
 */
package unnamed;

public final class DisplayCallbackListener implements DisplayListener {
    public final Runnable callback;
    public final DisplayOwner owner;

    public DisplayCallbackListener(DisplayOwner displayOwner, Runnable runnable) {
        this.owner = displayOwner;
        this.callback = runnable;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onDisplayed() {
        this.callback.run();
        io.flutter.embedding.engine.renderer.FlutterRenderer renderer = this.owner.renderer;
        // With no renderer set the listener is not removed, so a later display event runs the
        // callback again.
        if (renderer != null) {
            renderer.flutterJNI.removeIsDisplayingFlutterUiListener(this);
        }
    }
}
