/*
 * The app's start, in the place of the Flutter activity. It builds the engine stand-in's messenger
 * and registers on it, as the app and its plugin registrant would, the app channel (CHANNEL), the
 * sensors plugin's method channel and the shared_preferences plugin, then the engine's
 * flutter/settings channel. It keeps what the app channel's handler uses: the pending "open" extra of
 * the intent that started or resumed it, the completer waiting for the VPN consent result, and the
 * request codes.
 */
package info.melbevik.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.hardware.SensorManager;
import android.os.Bundle;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import unnamed.AndroidKeyStoreProvider;
import unnamed.BinaryMessenger;
import unnamed.ChannelHandler;
import unnamed.Completer;
import unnamed.ErrorToast;
import unnamed.SensorChannels;
import unnamed.SettingsChannelHolder;
import unnamed.WorkManagerHub;

public class MainActivity extends Activity {
    public static final String CHANNEL = "info.melbevik.app/vpn";
    public final int notificationRequestCode = 1;
    public final int vpnRequestCode = 2;
    public BinaryMessenger messenger;
    public SettingsChannelHolder settings;
    public Object pendingOpen;
    public Completer pendingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorToast.context = getApplicationContext();
        AndroidKeyStoreProvider.install();
        WorkManagerHub.getInstance(this);
        pendingOpen = getIntent().getStringExtra("open");
        messenger = new BinaryMessenger();
        messenger.setHandler(CHANNEL, new ChannelHandler(2, this));
        messenger.setHandler(SensorChannels.METHOD_CHANNEL, new ChannelHandler(1, new SensorChannels(messenger, getSystemService(SensorManager.class))));
        new SharedPreferencesAsyncApiRegistrar(getApplicationContext(), messenger);
        settings = new SettingsChannelHolder(messenger);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The installer's return for one of this app's sessions asks the user to confirm an APK install.
        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        int session = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, PackageInstaller.SessionInfo.INVALID_ID);
        if (confirm != null && getPackageManager().getPackageInstaller().getMySessions().stream().anyMatch(info -> info.getSessionId() == session)) {
            startActivity(confirm);
        }
        // An intent without the extra, such as the installer's return, leaves a pending value.
        if (intent.getStringExtra("open") != null) {
            pendingOpen = intent.getStringExtra("open");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == vpnRequestCode && pendingResult != null) {
            pendingResult.complete(resultCode == RESULT_OK);
            pendingResult = null;
        }
    }
}
