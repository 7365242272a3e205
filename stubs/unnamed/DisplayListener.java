/*
 * Stand-in for Flutter's FlutterUiDisplayListener: told when rendering starts and when the Flutter UI
 * is first displayed.
 */
package unnamed;

public interface DisplayListener {
    void onStart();

    void onDisplayed();
}
