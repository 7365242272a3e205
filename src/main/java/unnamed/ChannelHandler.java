/*
 * Combines three callback roles in one class, chosen by the type and target passed in. As a helper
 * factory it uses target as a Context to build a no-backup open helper. As a reply handler it
 * unpacks a key-event reply for the KeyResponseHandler behind its target ChannelHandler. As a
 * method-call handler it serves either sensor sampling-period calls or the main activity's app
 * calls. Each role casts target to the class it needs, so a mismatched target throws
 * ClassCastException. Calls are answered through the completer at once, from a background task,
 * or, for prepare, later through the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import info.melbevik.app.MelbeVikService;
import info.melbevik.app.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelHandler implements CallHandler, ReplyHandler, HelperFactory {
    /**
     * Only onMethodCall reads this: 2 selects the app calls, and any other value selects the
     * sensor calls.
     */
    public final int type;
    /**
     * Cast differently per role: a Context in create, a ChannelHandler whose own target is a
     * KeyResponseHandler in onReply, and a SensorChannels or MainActivity in onMethodCall.
     */
    public final Object target;

    public ChannelHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Throws NullPointerException if the config has no callback. When the name is null or empty it
     * shows an error toast and returns null, because a helper in the no-backup directory needs a
     * file name.
     */
    @Override
    public OpenHelper create(HelperConfig config) {
        Context context = (Context) this.target;
        HelperCallback callback = config.callback;
        callback.getClass();
        String name = config.name;
        if (name == null || name.length() == 0) {
            ErrorToast.show("Must set a non-null database name to a configuration that uses the no backup directory.");
            return null;
        }
        return new NoBackupOpenHelper(context, name, callback, true, true);
    }

    /**
     * Reads the "handled" field and passes it to the owner's KeyResponseHandler, defaulting to
     * false. A null reply gives false, and so does a reply whose field is missing or cannot be
     * read as a boolean, because the JSONException is only logged. For example {"handled":true}
     * gives onHandled(true). A reply that is not a JSONObject throws ClassCastException before the
     * handler is called.
     */
    @Override
    public void onReply(Object obj) {
        ChannelHandler owner = (ChannelHandler) this.target;
        boolean handled = false;
        if (obj != null) {
            try {
                JSONObject json = (JSONObject) obj;
                handled = json.getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyResponseHandler) owner.target).onHandled(handled);
    }

    @Override
    public void onMethodCall(ChannelCall call, Completer completer) {
        try {
            // Type 2 serves the app channel; every other type serves the sensor channel.
            switch (this.type) {
                default:
                    SensorChannels channels = (SensorChannels) this.target;
                    call.getClass();
                    String methodName = call.method;
                    SensorStreamHandler handler;
                    switch (methodName) {
                        case "setAccelerationSamplingPeriod":
                            handler = channels.accelerometerStreamHandler;
                            // A known method whose handler field is still null never reaches the
                            // completer: the branch ends in a throw, which sneakyThrow passes on
                            // to the caller.
                            if (handler == null) {
                                Helpers.throwUninitialized("accelerometerStreamHandler");
                                throw null;
                            }
                            break;
                        case "setMagnetometerSamplingPeriod":
                            handler = channels.magnetometerStreamHandler;
                            if (handler == null) {
                                Helpers.throwUninitialized("magnetometerStreamHandler");
                                throw null;
                            }
                            break;
                        case "setUserAccelerometerSamplingPeriod":
                            handler = channels.userAccelStreamHandler;
                            if (handler == null) {
                                Helpers.throwUninitialized("userAccelStreamHandler");
                                throw null;
                            }
                            break;
                        case "setGyroscopeSamplingPeriod":
                            handler = channels.gyroscopeStreamHandler;
                            if (handler == null) {
                                Helpers.throwUninitialized("gyroscopeStreamHandler");
                                throw null;
                            }
                            break;
                        case "setBarometerSamplingPeriod":
                            handler = channels.barometerStreamHandler;
                            if (handler == null) {
                                Helpers.throwUninitialized("barometerStreamHandler");
                                throw null;
                            }
                            break;
                        // Unknown sensor method names leave handler null, which later answers
                        // notImplemented.
                        default:
                            handler = null;
                            break;
                    }
                    if (handler != null) {
                        Object arguments = call.arguments;
                        // The argument must be a non-null Integer; null throws
                        // NullPointerException here, and any other type throws ClassCastException
                        // on the cast below.
                        arguments.getClass();
                        // The period is stored on the handler even when no listener is registered;
                        // only a registered listener is re-registered below.
                        handler.samplingPeriod = (Integer) arguments;
                        SensorManager sensorManager = handler.sensorManager;
                        SensorListener listener = handler.listener;
                        if (listener != null) {
                            // Unregistering and then registering again is how the new period
                            // reaches SensorManager, since the rate of an existing registration is
                            // fixed once it is made.
                            sensorManager.unregisterListener(listener);
                            sensorManager.registerListener(handler.listener, handler.sensor, handler.samplingPeriod);
                        }
                    }
                    // Known methods answer null, even when only the stored period changed.
                    if (handler != null) {
                        completer.complete(null);
                    } else {
                        completer.notImplemented();
                    }
                    break;
                case 2:
                    MainActivity mainActivity = (MainActivity) this.target;
                    // Default empty list used for the ping configs and the start exclusions when
                    // the call sends none; start may replace it with the caller's list.
                    List list = Collections.EMPTY_LIST;
                    call.getClass();
                    String method = call.method;
                    // Dispatches on the name's hashCode, then equals confirms the match, since
                    // different strings can share a hash. A matching hash with another name still
                    // answers notImplemented.
                    switch (method.hashCode()) {
                        case -1949224188:
                            if (method.equals("updateDir")) {
                                mainActivity.getClass();
                                // Creates the updates folder under the cache directory if needed
                                // and answers its path. The mkdirs result is ignored, so the path
                                // is returned even if creation failed.
                                File file = new File(mainActivity.getCacheDir(), "updates");
                                file.mkdirs();
                                String path = file.getPath();
                                path.getClass();
                                completer.complete(path);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -1561004482:
                            if (method.equals("deviceLabel")) {
                                mainActivity.getClass();
                                // Builds "Android · " plus manufacturer and model. The
                                // manufacturer is capitalised and put in front only when the model
                                // does not already start with it, ignoring case, then the trimmed
                                // text goes to Strings.take with 64. For manufacturer "xyz" and
                                // model "Q1" the label is "Android · Xyz Q1"; for model "XYZ Q1"
                                // it stays "Android · XYZ Q1". A null model counts as empty.
                                String manufacturer = Build.MANUFACTURER;
                                if (manufacturer == null) {
                                    manufacturer = "";
                                }
                                // With no manufacturer the label is just the trimmed model, or
                                // empty when the model is null.
                                if (manufacturer.length() <= 0) {
                                    completer.complete(StringsKt.take("Android \u00b7 " + StringsKt.trim(Build.MODEL == null ? "" : Build.MODEL).toString(), 64));
                                    break;
                                } else {
                                    String upperCase = String.valueOf(manufacturer.charAt(0)).toUpperCase(Locale.ROOT);
                                    upperCase.getClass();
                                    String capitalized = upperCase.concat(manufacturer.substring(1));
                                    String model = Build.MODEL;
                                    String label = model == null ? "" : model;
                                    if (!label.regionMatches(true, 0, capitalized, 0, capitalized.length())) {
                                        label = capitalized + " " + label;
                                    }
                                    completer.complete(StringsKt.take("Android \u00b7 " + StringsKt.trim(label).toString(), 64));
                                    break;
                                }
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -1268784659:
                            if (method.equals("forget")) {
                                mainActivity.getClass();
                                // Deletes the saved last-start record. The delete result is
                                // ignored, so the answer is TRUE whether or not the file existed.
                                new File(mainActivity.getFilesDir(), "last-start.json").delete();
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -1263203643:
                            if (method.equals("openUrl")) {
                                // Any failure to build or launch the view intent, such as no
                                // activity able to handle it, answers FALSE instead of failing the
                                // call.
                                String url = (String) call.argument("url");
                                try {
                                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                    completer.complete(Boolean.TRUE);
                                } catch (Exception e) {
                                    completer.complete(Boolean.FALSE);
                                }
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -949143959:
                            if (method.equals("widgetClear")) {
                                mainActivity.getClass();
                                // Removes every key from the widget preferences. apply writes to
                                // disk later, but the in-memory preferences are already empty when
                                // FileUtils.refreshWidgets runs.
                                mainActivity.getSharedPreferences("largo_widget", Context.MODE_PRIVATE).edit().clear().apply();
                                FileUtils.refreshWidgets(mainActivity);
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -903629273:
                            if (method.equals("sha256")) {
                                // A missing path fails with code no_path. Otherwise the completer
                                // is handed to a ChannelTask in mode 0, run by
                                // Helpers.runInBackground, so this method returns without
                                // answering.
                                String path = (String) call.argument("path");
                                if (path == null) {
                                    completer.fail("no_path", "нет файла", null);
                                    break;
                                } else {
                                    Helpers.runInBackground("sha256", new ChannelTask(mainActivity, path, completer, 0));
                                    break;
                                }
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -892481550:
                            if (method.equals("status")) {
                                // Answers a map snapshot of the AppState fields at the moment of
                                // the call; later changes are not reflected.
                                completer.complete(MapsKt.mapOf(new Pair("state", AppState.state), new Pair("error", AppState.error), new Pair("remarks", AppState.remarks), new Pair("phase", AppState.phase), new Pair("startedAt", AppState.startedAt)));
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -675108676:
                            if (method.equals("launchUrl")) {
                                // Answers null without opening anything; openUrl is the call that
                                // launches a link.
                                completer.complete(null);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -644861071:
                            if (method.equals("takeOpen")) {
                                // Answers the pending value and then clears it, so each value is
                                // handed out once and a second call answers null.
                                completer.complete(mainActivity.pendingOpen);
                                mainActivity.pendingOpen = null;
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -599547136:
                            if (method.equals("updateClean")) {
                                mainActivity.getClass();
                                // Deletes only the direct children of the updates folder.
                                // listFiles gives null when the folder is missing, and File.delete
                                // fails silently on non-empty subfolders. The answer is TRUE
                                // either way.
                                File[] files = new File(mainActivity.getCacheDir(), "updates").listFiles();
                                if (files != null) {
                                    for (File file : files) {
                                        file.delete();
                                    }
                                }
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -468037969:
                            if (method.equals("feedAccount")) {
                                String token = (String) call.argument("token");
                                // Missing reminders default to "all"; token and expireAt are
                                // passed on as sent, possibly null.
                                String reminders = (String) call.argument("reminders");
                                NotificationFeed.saveFeed(mainActivity, token, reminders == null ? "all" : reminders, (String) call.argument("expireAt"));
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -318370553:
                            if (method.equals("prepare")) {
                                // On API 33 and later this asks for notification permission when
                                // it is not granted. It does not wait
                                // for the user's choice before the VPN check.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    if (mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                        mainActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, mainActivity.notificationRequestCode);
                                    }
                                } else {
                                    mainActivity.getClass();
                                }
                                // VpnService.prepare returns null when the app already holds VPN
                                // consent, so the call answers TRUE at once. Otherwise the
                                // completer is parked in pendingResult and the consent screen is
                                // launched with vpnRequestCode, leaving the answer to whatever
                                // handles that result.
                                Intent prepareIntent = VpnService.prepare(mainActivity);
                                if (prepareIntent == null) {
                                    completer.complete(Boolean.TRUE);
                                    break;
                                } else {
                                    mainActivity.pendingResult = completer;
                                    mainActivity.startActivityForResult(prepareIntent, mainActivity.vpnRequestCode);
                                    break;
                                }
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -307531502:
                            if (method.equals("widgetInfo")) {
                                // Stores both strings in the widget preferences before the widgets
                                // are refreshed. A null value removes that key, as putString with
                                // null does.
                                String days = (String) call.argument("days");
                                String server = (String) call.argument("server");
                                mainActivity.getClass();
                                mainActivity.getSharedPreferences("largo_widget", Context.MODE_PRIVATE).edit().putString("days", days).putString("server", server).apply();
                                FileUtils.refreshWidgets(mainActivity);
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case -286449851:
                            if (method.equals("feedShowSample")) {
                                // Answers FALSE without doing any work; feedCheckNow does the
                                // same.
                                completer.complete(Boolean.FALSE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 3000946:
                            if (method.equals("apps")) {
                                // The completer goes to a background ChannelQuery in mode 0; stats
                                // below uses mode 1.
                                Helpers.runInBackground("apps", new ChannelQuery(mainActivity, completer, 0));
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 3441010:
                            if (method.equals("ping")) {
                                // Missing configs become the empty list. The ping is refused with
                                // code vpn_running unless AppState.state is exactly "stopped";
                                // otherwise it runs as a background ChannelTask in mode 1 that
                                // owns the completer.
                                List configs = (List) call.argument("configs");
                                if (configs == null) {
                                    configs = list;
                                }
                                if (!AppState.state.equals("stopped")) {
                                    completer.fail("vpn_running", "Пинг работает только при выключенном VPN", null);
                                    break;
                                } else {
                                    Helpers.runInBackground("ping", new ChannelTask(mainActivity, configs, completer, 1));
                                    break;
                                }
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 3540994:
                            if (method.equals("stop")) {
                                // Sends the STOP action to the VPN service and answers TRUE at
                                // once, without waiting for the service to stop.
                                mainActivity.startService(new Intent(mainActivity, MelbeVikService.class).setAction("info.melbevik.app.STOP"));
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 109400031:
                            if (method.equals("share")) {
                                // A null text is shared as an empty string, through a chooser with
                                // no title.
                                String text = (String) call.argument("text");
                                if (text == null) {
                                    text = "";
                                }
                                Intent shareIntent = new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", text);
                                shareIntent.getClass();
                                mainActivity.startActivity(Intent.createChooser(shareIntent, null));
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 109757538:
                            if (method.equals("start")) {
                                // Requires config and fails with code no_config without it.
                                // excluded defaults to the empty list and onlySelected to false.
                                // When AppState.state is not "stopped", nothing is written or
                                // started, yet the call still answers TRUE.
                                String config = (String) call.argument("config");
                                String remarks = (String) call.argument("remarks");
                                List excluded = (List) call.argument("excluded");
                                if (excluded != null) {
                                    list = excluded;
                                }
                                Boolean onlySelectedArg = (Boolean) call.argument("onlySelected");
                                boolean onlySelected = onlySelectedArg != null ? onlySelectedArg.booleanValue() : false;
                                if (config == null) {
                                    completer.fail("no_config", "нет конфига", null);
                                    break;
                                } else {
                                    mainActivity.getClass();
                                    if (AppState.state.equals("stopped")) {
                                        // The config goes to its own file first, so the start
                                        // intent can carry just its absolute path and the file
                                        // exists before the service is asked to start.
                                        File configFile = new File(mainActivity.getFilesDir(), "xray-start.json");
                                        FileUtils.writeText(configFile, config);
                                        // The last-start record holds config, remarks, excluded
                                        // and onlySelected, the same keys refreshConfig rewrites;
                                        // org.json leaves the remarks key out when remarks is
                                        // null. For a call with no excluded list, excluded is
                                        // stored as [] and sent as an empty list.
                                        String json = new JSONObject().put("config", config).put("remarks", remarks).put("excluded", new JSONArray(list)).put("onlySelected", onlySelected).toString();
                                        json.getClass();
                                        FileUtils.writeText(new File(mainActivity.getFilesDir(), "last-start.json"), json);
                                        Intent startIntent = new Intent(mainActivity, MelbeVikService.class).setAction("info.melbevik.app.START").putExtra("config_file", configFile.getAbsolutePath()).putExtra("remarks", remarks).putStringArrayListExtra("excluded", new ArrayList(list));
                                        startIntent.getClass();
                                        // The only_selected extra is added last and the service is
                                        // started in the foreground. The answer is sent right
                                        // after the request, not after the service has started.
                                        mainActivity.startForegroundService(startIntent.putExtra("only_selected", onlySelected));
                                    }
                                    completer.complete(Boolean.TRUE);
                                    break;
                                }
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 109757599:
                            if (method.equals("stats")) {
                                Helpers.runInBackground("stats", new ChannelQuery(mainActivity, completer, 1));
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 553440171:
                            if (method.equals("canInstall")) {
                                // Reports whether the user has allowed this app to request package
                                // installs.
                                completer.complete(Boolean.valueOf(mainActivity.getPackageManager().canRequestPackageInstalls()));
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 585909389:
                            if (method.equals("openVpnSettings")) {
                                // Opens the system VPN settings. An ActivityNotFoundException is
                                // not caught here and is rethrown by the outer catch.
                                mainActivity.startActivity(new Intent("android.settings.VPN_SETTINGS"));
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 813852070:
                            if (method.equals("openBatterySettings")) {
                                try {
                                    // Tries the direct exemption request for this package and, if
                                    // that activity cannot start, opens the general battery
                                    // optimisation list. A failure of the fallback is not caught
                                    // and reaches the outer catch.
                                    mainActivity.startActivity(new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + mainActivity.getPackageName())));
                                } catch (Exception e) {
                                    mainActivity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                                }
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 900412033:
                            if (method.equals("installApk")) {
                                // A missing path fails with code no_path. Any exception from
                                // ConfigLoader.installApk fails with code install and the
                                // exception's message; otherwise its return value is the answer.
                                String path = (String) call.argument("path");
                                if (path == null) {
                                    completer.fail("no_path", "нет файла", null);
                                    break;
                                } else {
                                    try {
                                        completer.complete(ConfigLoader.installApk(mainActivity, path));
                                    } catch (Exception e) {
                                        completer.fail("install", e.getMessage(), null);
                                    }
                                    break;
                                }
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 1484112759:
                            if (method.equals("appVersion")) {
                                mainActivity.getClass();
                                // getPackageInfo throws a checked NameNotFoundException for an
                                // unknown package, which the outer catch rethrows. API 28 and
                                // later give the full long version code, while older releases
                                // widen the int versionCode. A null version name is answered as an
                                // empty string.
                                PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                                Long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Long.valueOf(packageInfo.getLongVersionCode()) : Long.valueOf(packageInfo.versionCode);
                                String versionName = packageInfo.versionName;
                                completer.complete(MapsKt.mapOf(new Pair("code", versionCode), new Pair("name", versionName == null ? "" : versionName)));
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 2022926873:
                            if (method.equals("batteryFree")) {
                                // Answers whether this package is already exempt from battery
                                // optimisation.
                                completer.complete(Boolean.valueOf(((PowerManager) mainActivity.getSystemService(PowerManager.class)).isIgnoringBatteryOptimizations(mainActivity.getPackageName())));
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 2049743980:
                            if (method.equals("feedCheckNow")) {
                                completer.complete(Boolean.FALSE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        case 2056663549:
                            if (method.equals("refreshConfig")) {
                                // Rewrites the last-start record only when one exists, its remarks
                                // equal the given remarks under Helpers.equal, and its config
                                // differs. The saved excluded list and onlySelected flag are kept,
                                // and the config file of a running service is not touched. For
                                // saved remarks "A" with config c1, a call with "A" and c2 stores
                                // c2, while a call with "B" changes nothing. The answer is TRUE in
                                // every case.
                                String config = (String) call.argument("config");
                                String remarks = (String) call.argument("remarks");
                                ServiceConfig lastStart = ConfigLoader.readLastStart(mainActivity);
                                if (config != null && lastStart != null && Helpers.equal(lastStart.remarks, remarks) && !lastStart.config.equals(config)) {
                                    String savedRemarks = lastStart.remarks;
                                    List<String> savedExcluded = lastStart.excluded;
                                    boolean savedOnlySelected = lastStart.onlySelected;
                                    String json = new JSONObject().put("config", config).put("remarks", savedRemarks).put("excluded", new JSONArray(savedExcluded)).put("onlySelected", savedOnlySelected).toString();
                                    json.getClass();
                                    FileUtils.writeText(new File(mainActivity.getFilesDir(), "last-start.json"), json);
                                }
                                completer.complete(Boolean.TRUE);
                                break;
                            } else {
                                completer.notImplemented();
                                break;
                            }
                        default:
                            completer.notImplemented();
                            break;
                    }
                    break;
            }
        } catch (Throwable throwable) {
            // Checked exceptions, such as a JSONException from the record writes or a
            // NameNotFoundException, reach the channel caller unchanged instead of being answered
            // through the completer.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions from the channel calls unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
