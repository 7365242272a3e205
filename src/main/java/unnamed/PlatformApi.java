/*
 * Static one-line wrappers around Android framework calls for surface control, image readers,
 * window insets, biometric prompts and starting a foreground service; each passes its arguments
 * straight through and adds no state or checks.
 */
package unnamed;

import android.app.Notification;
import android.graphics.Insets;
import android.hardware.biometrics.BiometricPrompt;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowInsets;

import info.melbevik.app.MelbeVikService;

public abstract class PlatformApi {
    public static void noop() {
    }

    public static SurfaceControl.Builder newSurfaceControlBuilder() {
        return new SurfaceControl.Builder();
    }

    public static SurfaceControl.Transaction newSurfaceTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    public static Surface createSurface(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static ImageReader createImageReader(int i, int i2) {
        // Only width and height come from the caller; format, a maximum of 3 images and the usage
        // flags are fixed here, and createYuvImageReader below differs in all three.
        return ImageReader.newInstance(i, i2, 1, 3, 768L);
    }

    public static ImageReader createYuvImageReader(int i, int i2) {
        return ImageReader.newInstance(i, i2, 34, 7, 256L);
    }

    public static Insets createInsets(int i) {
        // Only the bottom inset is set, to i; left, top and right are 0.
        return Insets.of(0, 0, 0, i);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void setBiometricConfirmation(BiometricPrompt.Builder builder, boolean z) {
        builder.setConfirmationRequired(z);
    }

    public static void startForegroundNotification(MelbeVikService melbeVikService, Notification notification) {
        // Always uses notification id 1, so a repeat call replaces the shown notification rather
        // than adding a second one.
        melbeVikService.startForeground(1, notification, 1024);
    }
}
