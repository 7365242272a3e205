/*
 * Lets a view object be attached and detached, reports enablement per render mode and accepts a
 * state value.
 */
package unnamed;

public interface ViewBridge {
  void attachView(io.flutter.view.b view);

  void detachView();

  boolean isEnabled(int renderMode);

  void setState(int state);
}
