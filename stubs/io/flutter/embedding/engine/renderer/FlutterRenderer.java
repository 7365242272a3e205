/*
 * Stand-in for the Flutter engine's renderer: flutterJNI is the engine's JNI bridge, which keeps the
 * display listeners.
 */
package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterRenderer {
    public final FlutterJNI flutterJNI = new FlutterJNI();
}
