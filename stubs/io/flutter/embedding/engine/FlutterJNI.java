/*
 * Stand-in for the Flutter engine's JNI bridge as far as display listeners go: it keeps them, and the
 * first frame tells each that the Flutter UI is displayed. A listener may remove itself while told.
 */
package io.flutter.embedding.engine;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.DisplayListener;

public class FlutterJNI {
    private final Set<DisplayListener> listeners = new CopyOnWriteArraySet<>();

    public void addIsDisplayingFlutterUiListener(DisplayListener listener) {
        listeners.add(listener);
    }

    public void removeIsDisplayingFlutterUiListener(DisplayListener listener) {
        listeners.remove(listener);
    }

    public void onFirstFrame() {
        for (DisplayListener listener : listeners) {
            listener.onDisplayed();
        }
    }
}
