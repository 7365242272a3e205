/*
 * Stand-in for the Flutter engine's renderer (FlutterRenderer, obfuscated to e): a is the engine's
 * JNI bridge, which keeps the display listeners.
 */
package io.flutter.embedding.engine.renderer;

import io.flutter.embedding.engine.FlutterJNI;

public class e {
    public final FlutterJNI a = new FlutterJNI();
}
