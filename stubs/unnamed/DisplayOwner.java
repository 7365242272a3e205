/*
 * Stand-in for the Flutter view that owns the engine's renderer.
 */
package unnamed;

public final class DisplayOwner {
    public io.flutter.embedding.engine.renderer.FlutterRenderer renderer;
}
