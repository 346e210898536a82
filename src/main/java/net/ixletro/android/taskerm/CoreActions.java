package net.ixletro.android.taskerm;

import android.app.AlarmManager;
import android.app.UiModeManager;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.BlockedNumberContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;

/**
 * The actions ExecuteService runs itself (those the JavaScript tk functions send), each through the
 * Android API its name says, with its arguments as JsBridge sets them. run throws with the reason
 * when the action fails.
 */
final class CoreActions {
    /** Where an action's text result goes: the task's output. */
    static final String OUTPUT = ":output";
    private static final String TAG = "CoreActions";
    // KeyEvent codes of ActionSpecs.BUTTON_NAMES and DPAD_DIRECTIONS, and the Intent categories of R.array.android_intent_categories
    private static final int[] BUTTON_KEYS = { 4, 5, 27, 6, 82, 24, 25, 84 }, DPAD_KEYS = { 19, 20, 21, 22, 23 };
    private static final int[] MEDIA_KEYS = { KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PREVIOUS,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_PLAY };
    private static final String[] CATEGORIES = { null, Intent.CATEGORY_ALTERNATIVE, Intent.CATEGORY_BROWSABLE, Intent.CATEGORY_CAR_DOCK,
            Intent.CATEGORY_CAR_MODE, Intent.CATEGORY_DEFAULT, Intent.CATEGORY_DESK_DOCK, Intent.CATEGORY_HOME, Intent.CATEGORY_INFO,
            Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_PREFERENCE, Intent.CATEGORY_SELECTED_ALTERNATIVE, Intent.CATEGORY_TAB, Intent.CATEGORY_TEST };
    // the volume actions 303-311 by code - 303: alarm, ringer, notification, call, media, system, dtmf, -, bluetooth voice (6)
    private static final int[] VOLUME_STREAMS = { AudioManager.STREAM_ALARM, AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_DTMF, -1, 6 };
    private static final int[] RECORD_FORMATS = { MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP,
            MediaRecorder.OutputFormat.AMR_NB, MediaRecorder.OutputFormat.AMR_WB, MediaRecorder.OutputFormat.RAW_AMR };

    private static Bitmap image;
    private static MediaPlayer player;
    private static MediaRecorder recorder;
    private static LocationListener locationListener;
    private static String key;

    /** Runs the action; false when it isn't one of these. */
    static boolean run(ExecuteService s, Action a, Bundle vars) throws Exception {
        int code = a.getCode();
        switch (code) {
            // variables
            case 596: {
                String name = s.getVariableNameArg(a, 0, vars), to = str(s, a, 2, vars);
                result(s, vars, to.isEmpty() ? name : to, convert(EditConstants.getLocalValue(s, name, vars), s.getIntArg(a, 1)));
                break;
            }
            case 30:
                Thread.sleep(((((s.getIntArg(a, 4) * 24L + s.getIntArg(a, 3)) * 60 + s.getIntArg(a, 2)) * 60 + s.getIntArg(a, 1)) * 1000) + s.getIntArg(a, 0));
                break;
            case 423:
                key = str(s, a, 0, vars);
                break;
            // UI
            case 550: {
                String text = str(s, a, 0, vars) + "\n" + str(s, a, 1, vars);
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(s, text.trim(), Toast.LENGTH_LONG).show());
                break;
            }
            case 15: {
                DevicePolicyManager dpm = (DevicePolicyManager) s.getSystemService(Context.DEVICE_POLICY_SERVICE);
                check(dpm.resetPassword(str(s, a, 1, vars), 0), "code refused");
                dpm.lockNow();
                break;
            }
            case 25:
                s.launchActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), true);
                break;
            case 109:
                WallpaperManager.getInstance(s).setBitmap(decode(str(s, a, 1, vars)));
                break;
            // images: one image in memory
            case 188: {
                ActionIcon icon = (ActionIcon) a.getArg(0);
                String path = icon.getFilePath();
                // a picked image may be a content uri rather than a file
                if (path != null && !path.startsWith("/") && "content".equals(Uri.parse(path).getScheme()))
                    try (InputStream in = s.getContentResolver().openInputStream(Uri.parse(path))) { image = BitmapFactory.decodeStream(in); }
                else image = path != null ? decode(Uri.parse(path).getPath()) : icon.toBitmap(s, 512, 512, TAG);
                if (image == null) throw new IllegalArgumentException("no image");
                break;
            }
            case 187: {
                try (OutputStream out = new FileOutputStream(new File(StorageUtil.resolvePath(str(s, a, 0, vars))))) {
                    image().compress(str(s, a, 0, vars).toLowerCase(Locale.ROOT).endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, s.getIntArg(a, 1), out);
                }
                if (bool(a, 2)) image = null;
                break;
            }
            case 193:
                image = Bitmap.createScaledBitmap(image(), s.getIntArg(a, 0), s.getIntArg(a, 1), true);
                break;
            case 189: {
                // percentages cut from the left, right, top and bottom
                int w = image().getWidth(), h = image.getHeight(), x = w * s.getIntArg(a, 0) / 100, y = h * s.getIntArg(a, 2) / 100;
                image = Bitmap.createBitmap(image, x, y, w - x - w * s.getIntArg(a, 1) / 100, h - y - h * s.getIntArg(a, 3) / 100);
                break;
            }
            case 190:
            case 191: {
                Matrix m = new Matrix();
                if (code == 190) m.setScale(s.getIntArg(a, 0) == 0 ? -1 : 1, s.getIntArg(a, 0) == 0 ? 1 : -1);
                else m.setRotate((s.getIntArg(a, 1) + 1) * 45 * (s.getIntArg(a, 0) == 1 ? -1 : 1));
                image = Bitmap.createBitmap(image(), 0, 0, image.getWidth(), image.getHeight(), m, true);
                break;
            }
            case 185: {
                int mode = s.getIntArg(a, 0), val = s.getIntArg(a, 1);
                Bitmap b = image().copy(Bitmap.Config.ARGB_8888, true);
                for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) {
                    int c = b.getPixel(x, y), r = Color.red(c), g = Color.green(c), bl = Color.blue(c), grey = (r + g + bl) / 3;
                    // bw, enhance blue / green / red, grey, alpha
                    int[] rgb = mode == 0 ? new int[]{ grey > 127 ? 255 : 0, grey > 127 ? 255 : 0, grey > 127 ? 255 : 0 } : mode == 4 ? new int[]{ grey, grey, grey }
                            : new int[]{ mode == 3 ? Math.min(255, r + val) : r, mode == 2 ? Math.min(255, g + val) : g, mode == 1 ? Math.min(255, bl + val) : bl };
                    b.setPixel(x, y, Color.argb(mode == 5 ? val : Color.alpha(c), rgb[0], rgb[1], rgb[2]));
                }
                image = b;
                break;
            }
            // system
            case 59:
                rootShell(new String[]{ "reboot", "reboot recovery", "reboot bootloader", "reboot -p" }[s.getIntArg(a, 0)]);
                break;
            case 16:
                ((DevicePolicyManager) s.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
                break;
            case 139:
                StorageUtil.getPrefs(s).edit().putBoolean("mEnabled", false).commit();
                s.stopService(new Intent(s, MonitorService.class));
                break;
            case 159: {
                TaskerData data = ProfileStore.getInstance(s);
                Profile match = null;
                for (int id : data.getProfileIds()) if (str(s, a, 0, vars).equals(data.getProfileName(id))) match = data.getProfile(id);
                if (match == null) throw new IllegalArgumentException("no profile named " + str(s, a, 0, vars));
                if (s.getIntArg(a, 1) == 1) match.enable();
                else match.disable();
                ProfileStore.getInstance(s).save(s);
                MonitorService.requestUpdate(s);
                break;
            }
            case 812:
                Settings.System.putInt(s.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, ((s.getIntArg(a, 2) * 60 + s.getIntArg(a, 1)) * 60 + s.getIntArg(a, 0)) * 1000);
                break;
            case 808:
                Settings.System.putInt(s.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, on(a));
                break;
            case 822:
                Settings.System.putInt(s.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on(a));
                break;
            case 177:
                Settings.System.putInt(s.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, on(a));
                break;
            case 136:
                Settings.System.putInt(s.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, on(a));
                break;
            case 333:
                Settings.Global.putInt(s.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on(a));
                break;
            case 331:
                ContentResolver.setMasterSyncAutomatically(on(a) == 1);
                break;
            case 988: {
                UiModeManager ui = (UiModeManager) s.getSystemService(Context.UI_MODE_SERVICE);
                if (on(a) == 1) ui.enableCarMode(0);
                else ui.disableCarMode(0);
                break;
            }
            case 989:
                ((UiModeManager) s.getSystemService(Context.UI_MODE_SERVICE)).setNightMode(on(a) == 1 ? UiModeManager.MODE_NIGHT_YES : UiModeManager.MODE_NIGHT_NO);
                break;
            case 512:
                check(ReflectUtil.StatusBarReflect.setExpanded(s, s.getIntArg(a, 0) == 0), "status bar unavailable");
                break;
            // radios
            case 425:
                check(((WifiManager) s.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on(a) == 1), "wifi refused");
                break;
            case 294:
                check(on(a) == 1 ? bluetooth().enable() : bluetooth().disable(), "bluetooth refused");
                break;
            case 295:
                check(bluetooth().setName(str(s, a, 0, vars)), "bluetooth refused");
                break;
            case 114: {
                String[] ifaces = on(a) == 1 ? ReflectUtil.ConnectivityReflect.getTetherableIfaces(s) : ReflectUtil.ConnectivityReflect.getTetheredIfaces(s);
                String regex = ReflectUtil.ConnectivityReflect.getFirstTetherableUsbRegex(s), iface = null;
                if (ifaces != null && regex != null) for (String i : ifaces) if (i.matches(regex)) iface = i;
                check(iface != null && (on(a) == 1 ? ReflectUtil.ConnectivityReflect.tether(s, iface) : ReflectUtil.ConnectivityReflect.untether(s, iface)), "no usb tethering");
                break;
            }
            case 433:
                check(ReflectUtil.ConnectivityReflect.hasMobileDataMethods(), "mobile data unavailable");
                ReflectUtil.ConnectivityReflect.setMobileDataEnabled((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE), on(a) == 1);
                break;
            // location: the last fix of the source (gps, net, any) within the timeout goes to %LOC / %LOCN
            case 902: {
                LocationManager lm = (LocationManager) s.getSystemService(Context.LOCATION_SERVICE);
                String provider = s.getIntArg(a, 0) == 1 ? LocationManager.NETWORK_PROVIDER : s.getIntArg(a, 0) == 0 ? LocationManager.GPS_PROVIDER : lm.getBestProvider(new Criteria(), true);
                check(provider != null, "no location provider");
                CountDownLatch fixed = new CountDownLatch(1);
                Location[] fix = new Location[1];
                if (locationListener != null) lm.removeUpdates(locationListener);
                locationListener = l -> { fix[0] = l; fixed.countDown(); };
                lm.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
                boolean got = fixed.await(s.getIntArg(a, 1), TimeUnit.SECONDS);
                if (!bool(a, 3)) lm.removeUpdates(locationListener);
                check(got, "no location fix");
                EditConstants.setGlobalValue(s, provider.equals(LocationManager.NETWORK_PROVIDER) ? "%LOCN" : "%LOC", fix[0].getLatitude() + "," + fix[0].getLongitude(), TAG);
                break;
            }
            case 901:
                if (locationListener != null) ((LocationManager) s.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
                locationListener = null;
                break;
            // audio
            case 303: case 304: case 305: case 306: case 307: case 308: case 309: case 311:
                audio(s).setStreamVolume(VOLUME_STREAMS[code - 303], s.getIntArg(a, 0),
                        (bool(a, 1) ? AudioManager.FLAG_SHOW_UI : 0) | (bool(a, 2) ? 0 : AudioManager.FLAG_ALLOW_RINGER_MODES));
                break;
            case 310:
                audio(s).setRingerMode(AudioManager.RINGER_MODE_NORMAL - s.getIntArg(a, 0));
                break;
            case 301:
                audio(s).setMicrophoneMute(on(a) == 1);
                break;
            case 254:
                audio(s).setSpeakerphoneOn(on(a) == 1);
                break;
            case 62: {
                String[] parts = str(s, a, 0, vars).split(",");
                long[] pattern = new long[parts.length];
                for (int i = 0; i < parts.length; i++) pattern[i] = Long.parseLong(parts[i].trim());
                ((Vibrator) s.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createWaveform(pattern, -1));
                break;
            }
            case 443:
                for (int action : new int[]{ KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
                    audio(s).dispatchMediaKeyEvent(new KeyEvent(action, MEDIA_KEYS[s.getIntArg(a, 0)]));
                break;
            case 445: {
                stopPlayer();
                player = new MediaPlayer();
                player.setAudioStreamType(s.getIntArg(a, 3));
                String uri = str(s, a, 0, vars);
                player.setDataSource(s, uri.contains(":") ? Uri.parse(uri) : Uri.fromFile(new File(StorageUtil.resolvePath(uri))));
                player.setLooping(bool(a, 2));
                player.prepare();
                player.seekTo(s.getIntArg(a, 1) * 1000);
                player.start();
                break;
            }
            case 449:
                stopPlayer();
                break;
            case 451:
            case 453:
                check(player != null, "nothing playing");
                player.seekTo(Math.max(0, player.getCurrentPosition() + (code == 451 ? 1 : -1) * s.getIntArg(a, 0)));
                break;
            case 455:
                if (recorder != null) recorder.release();
                recorder = new MediaRecorder();
                recorder.setAudioSource(s.getIntArg(a, 1));
                recorder.setOutputFormat(RECORD_FORMATS[s.getIntArg(a, 4)]);
                recorder.setAudioEncoder(s.getIntArg(a, 3) + 1);
                recorder.setOutputFile(StorageUtil.resolvePath(str(s, a, 0, vars)));
                recorder.prepare();
                recorder.start();
                break;
            case 657:
                check(recorder != null, "not recording");
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                }
                break;
            case 559:
                say(s, a, vars);
                break;
            // phone and messages
            case 90:
                s.launchActivity(new Intent(bool(a, 1) ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", str(s, a, 0, vars), null)), true);
                break;
            case 97:
                s.launchActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", "**21*" + str(s, a, 1, vars) + "#", null)), true);
                break;
            case 95: {
                ContentValues values = new ContentValues();
                values.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, str(s, a, 0, vars));
                check(s.getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values) != null, "can't block");
                break;
            }
            case 99:
                s.getContentResolver().delete(BlockedNumberContract.BlockedNumbers.CONTENT_URI,
                        BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER + "=?", new String[]{ str(s, a, 0, vars) });
                break;
            case 731:
                ((TelecomManager) s.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
                break;
            case 733:
                check(((TelecomManager) s.getSystemService(Context.TELECOM_SERVICE)).endCall(), "no call to end");
                break;
            case 41: {
                SmsManager.getDefault().sendTextMessage(str(s, a, 0, vars), null, str(s, a, 1, vars), null, null);
                if (bool(a, 2)) {
                    ContentValues values = new ContentValues();
                    values.put(Telephony.Sms.ADDRESS, str(s, a, 0, vars));
                    values.put(Telephony.Sms.BODY, str(s, a, 1, vars));
                    s.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
                }
                break;
            }
            case 250:
                s.launchActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", str(s, a, 0, vars), null)).putExtra("sms_body", str(s, a, 1, vars)), true);
                break;
            case 111: {
                Intent mms = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra("address", str(s, a, 0, vars))
                        .putExtra("subject", str(s, a, 1, vars)).putExtra("sms_body", str(s, a, 2, vars));
                if (!str(s, a, 3, vars).isEmpty()) mms.setType("*/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(StorageUtil.resolvePath(str(s, a, 3, vars)))));
                s.launchActivity(mms, true);
                break;
            }
            case 125:
                s.launchActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", str(s, a, 0, vars), null))
                        .putExtra(Intent.EXTRA_SUBJECT, str(s, a, 1, vars)).putExtra(Intent.EXTRA_TEXT, str(s, a, 2, vars)), true);
                break;
            // intents and apps
            case 104:
                s.launchActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(str(s, a, 0, vars))), true);
                break;
            case 877:
                sendIntent(s, a, vars);
                break;
            case 20: {
                AppArg app = a.getAppArg(0);
                Intent launch = app.getClassName() != null ? new Intent(Intent.ACTION_MAIN).setClassName(app.getPackageName(), app.getClassName())
                        : s.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                check(launch != null, "can't launch " + app.getPackageName());
                if (!str(s, a, 1, vars).isEmpty()) launch.setData(Uri.parse(str(s, a, 1, vars)));
                if (bool(a, 2)) launch.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                s.launchActivity(launch, true);
                break;
            }
            case 566:
                s.launchActivity(new Intent(AlarmClock.ACTION_SET_ALARM).putExtra(AlarmClock.EXTRA_HOUR, s.getIntArg(a, 0))
                        .putExtra(AlarmClock.EXTRA_MINUTES, s.getIntArg(a, 1)).putExtra(AlarmClock.EXTRA_MESSAGE, str(s, a, 2, vars))
                        .putExtra(AlarmClock.EXTRA_SKIP_UI, !bool(a, 5)), true);
                break;
            case 105: {
                String old = bool(a, 1) ? Clipboard.getText(s) : null;
                Clipboard.setText(s, (old == null ? "" : old) + str(s, a, 0, vars), Clipboard.Option.None);
                break;
            }
            case 112:
                s.launchActivity(new Intent("com.googlecode.android_scripting.action.LAUNCH_BACKGROUND_SCRIPT")
                        .setClassName("com.googlecode.android_scripting", "com.googlecode.android_scripting.activity.ScriptingLayerServiceLauncher")
                        .putExtra("com.googlecode.android_scripting.extra.SCRIPT_PATH", StorageUtil.resolvePath(str(s, a, 0, vars))), true);
                break;
            // input, through the shell as root
            case 703:
                rootShell("input keyevent " + BUTTON_KEYS[s.getIntArg(a, 0)]);
                break;
            case 701:
                for (int i = 0; i < Math.max(1, s.getIntArg(a, 1)); i++) rootShell("input keyevent " + DPAD_KEYS[s.getIntArg(a, 0)]);
                break;
            case 702:
                for (int i = 0; i < Math.max(1, s.getIntArg(a, 1)); i++) rootShell("input text '" + str(s, a, 0, vars).replace("'", "'\\''") + "'");
                break;
            case 123: {
                List<String> out = new ArrayList<>(), err = new ArrayList<>();
                int rc = ShellExecutor.runCommands(bool(a, 2), s.getIntArg(a, 1) * 1000L, new String[]{ str(s, a, 0, vars) }, out, err);
                check(rc == 0, TextUtils.join("\n", err) + " (exit " + rc + ")");
                result(s, vars, str(s, a, 3, vars), TextUtils.join("\n", out));
                break;
            }
            // files: a path not starting with / is on external storage
            case 409:
                if (bool(a, 2)) rootShell("mkdir " + (bool(a, 1) ? "-p '" : "'") + file(s, a, vars).getPath().replace("'", "'\\''") + "'");
                else check(bool(a, 1) ? file(s, a, vars).mkdirs() : file(s, a, vars).mkdir(), "can't create " + file(s, a, vars));
                break;
            case 408:
                if (bool(a, 2)) rootShell("rm " + (bool(a, 1) ? "-r '" : "-d '") + file(s, a, vars).getPath().replace("'", "'\\''") + "'");
                else check(file(s, a, vars).isDirectory() && delete(file(s, a, vars), bool(a, 1)), "can't delete " + file(s, a, vars));
                break;
            case 406: {
                File f = file(s, a, vars);
                if (bool(a, 2)) {
                    rootShell("rm '" + f.getPath().replace("'", "'\\''") + "'");
                    break;
                }
                check(f.isFile(), "no file " + f);
                int len = (int) f.length();
                for (int i = 0; i < s.getIntArg(a, 1); i++) try (OutputStream out = new FileOutputStream(f)) { out.write(new byte[len]); }
                check(f.delete(), "can't delete " + f);
                break;
            }
            case 410:
                check(StorageUtil.writeToFile(str(s, a, 1, vars), file(s, a, vars), bool(a, 2)), "can't write " + file(s, a, vars));
                break;
            case 417: {
                String text = StorageUtil.readFile(file(s, a, vars));
                check(text != null, "can't read " + file(s, a, vars));
                result(s, vars, str(s, a, 1, vars), text);
                break;
            }
            case 412: {
                String[] names = file(s, a, vars).list();
                check(names != null, "no folder " + file(s, a, vars));
                Arrays.sort(names);
                List<String> paths = new ArrayList<>();
                String match = str(s, a, 1, vars);
                for (String n : names)
                    if ((bool(a, 2) || !n.startsWith(".")) && (match.isEmpty() || n.matches(match.replace(".", "\\.").replace("*", ".*"))))
                        paths.add(new File(file(s, a, vars), n).getPath());
                result(s, vars, str(s, a, 5, vars), TextUtils.join("\n", paths));
                break;
            }
            case 420: {
                String[] paths = str(s, a, 0, vars).split(",");
                File first = new File(StorageUtil.resolvePath(paths[0].trim()));
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(first.getPath() + ".zip"))) {
                    zip.setLevel(s.getIntArg(a, 2));
                    for (String p : paths) zipInto(zip, new File(StorageUtil.resolvePath(p.trim())), "");
                }
                if (bool(a, 1)) for (String p : paths) delete(new File(StorageUtil.resolvePath(p.trim())), true);
                break;
            }
            case 422: {
                File zipFile = file(s, a, vars), dir = zipFile.getParentFile();
                try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        File out = new File(dir, e.getName());
                        check(out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator), "bad entry " + e.getName());
                        if (e.isDirectory()) out.mkdirs();
                        else {
                            out.getParentFile().mkdirs();
                            try (OutputStream os = new FileOutputStream(out)) { copy(zip, os); }
                        }
                    }
                }
                if (bool(a, 1)) zipFile.delete();
                break;
            }
            case 459:
                MediaScanHelper.scan(s, file(s, a, vars));
                break;
            default:
                return false;
        }
        return true;
    }

    private static String str(ExecuteService s, Action a, int i, Bundle vars) {
        String v = s.getStringArg(a, i, vars);
        return v == null ? "" : v;
    }

    private static boolean bool(Action a, int i) {
        return a.hasArg(i) && a.getBoolArg(i).getBoolean();
    }

    /** A switch argument 0: 1 on, 0 off. */
    private static int on(Action a) {
        return a.getBoolArg(0).getValueAsInt() == 1 ? 1 : 0;
    }

    private static File file(ExecuteService s, Action a, Bundle vars) {
        return new File(StorageUtil.resolvePath(str(s, a, 0, vars)));
    }

    private static void check(boolean ok, String failure) {
        if (!ok) throw new IllegalStateException(failure);
    }

    /** Makes value the task's output, and sets the variable named, if any. */
    private static void result(ExecuteService s, Bundle vars, String varName, String value) {
        vars.putString(OUTPUT, value);
        if (!TextUtils.isEmpty(varName)) EditConstants.setVariable(s, varName, value, true, vars, TAG);
    }

    private static void rootShell(String command) {
        List<String> err = new ArrayList<>();
        int rc = ShellExecutor.runCommands(true, 10000L, new String[]{ command }, null, err);
        check(rc == 0, "root: " + TextUtils.join("\n", err) + " (exit " + rc + ")");
    }

    private static AudioManager audio(Context c) {
        return (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
    }

    private static BluetoothAdapter bluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        check(adapter != null, "no bluetooth");
        return adapter;
    }

    private static Bitmap image() {
        check(image != null, "no image loaded");
        return image;
    }

    private static Bitmap decode(String path) {
        Bitmap b = BitmapFactory.decodeFile(StorageUtil.resolvePath(path));
        check(b != null, "can't read image " + path);
        return b;
    }

    private static void stopPlayer() {
        if (player != null) player.release();
        player = null;
    }

    private static String convert(String v, int mode) throws Exception {
        check(v != null, "no value to convert");
        switch (mode) {
            case 0: case 1: case 2: return String.valueOf(Long.parseLong(v.trim()) / (1L << (10 * (mode + 1))));
            case 3: case 4: return String.valueOf(Long.parseLong(v.trim()) / 60);
            case 5: return String.valueOf(Long.parseLong(v.trim()) / 24);
            case 6: return String.valueOf(DateFormat.getDateTimeInstance().parse(v).getTime() / 1000);
            case 7: return DateFormat.getDateTimeInstance().format(Long.parseLong(v.trim()) * 1000);
            case 8: return Html.fromHtml(v, Html.FROM_HTML_MODE_LEGACY).toString();
            case 9: return v.toUpperCase(Locale.getDefault());
            case 10: return v.toLowerCase(Locale.getDefault());
            case 11: return URLEncoder.encode(v, "UTF-8");
            case 12: return URLDecoder.decode(v, "UTF-8");
            default: throw new IllegalArgumentException("bad mode " + mode);
        }
    }

    private static void sendIntent(ExecuteService s, Action a, Bundle vars) {
        Intent i = new Intent(str(s, a, 0, vars).isEmpty() ? null : str(s, a, 0, vars));
        String category = CATEGORIES[s.getIntArg(a, 1)];
        if (category != null) i.addCategory(category);
        String data = str(s, a, 3, vars), mime = str(s, a, 2, vars);
        if (!data.isEmpty() || !mime.isEmpty()) i.setDataAndType(data.isEmpty() ? null : Uri.parse(data), mime.isEmpty() ? null : mime);
        for (int e = 4; e <= 6; e++) {
            int colon = str(s, a, e, vars).indexOf(':');
            if (colon > 0) i.putExtra(str(s, a, e, vars).substring(0, colon), str(s, a, e, vars).substring(colon + 1));
        }
        String pkg = str(s, a, 7, vars), cls = str(s, a, 8, vars);
        if (!cls.isEmpty()) i.setClassName(pkg, cls);
        else if (!pkg.isEmpty()) i.setPackage(pkg);
        switch (s.getIntArg(a, 9)) {
            case 0: s.sendBroadcast(i); break;
            case 1: s.launchActivity(i, true); break;
            default: check(s.startService(i) != null, "no service for " + i);
        }
    }

    private static void say(ExecuteService s, Action a, Bundle vars) throws InterruptedException {
        CountDownLatch ready = new CountDownLatch(1), spoken = new CountDownLatch(1);
        int[] status = { TextToSpeech.ERROR };
        TextToSpeech tts = new TextToSpeech(s, st -> { status[0] = st; ready.countDown(); });
        try {
            check(ready.await(10, TimeUnit.SECONDS) && status[0] == TextToSpeech.SUCCESS, "no speech engine");
            // arg 1 is engine:language
            String lang = str(s, a, 1, vars);
            if (lang.contains(":")) tts.setLanguage(new Locale(lang.substring(lang.indexOf(':') + 1)));
            tts.setPitch(Math.max(1, s.getIntArg(a, 3)) / 5f);
            tts.setSpeechRate(Math.max(1, s.getIntArg(a, 4)) / 5f);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override public void onStart(String id) { }
                @Override public void onDone(String id) { spoken.countDown(); }
                @Override public void onError(String id) { spoken.countDown(); }
            });
            Bundle params = new Bundle();
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, s.getIntArg(a, 2));
            check(tts.speak(str(s, a, 0, vars), TextToSpeech.QUEUE_FLUSH, params, "tk") == TextToSpeech.SUCCESS, "speech failed");
            spoken.await(60, TimeUnit.SECONDS);
        } finally {
            tts.shutdown();
        }
    }

    private static boolean delete(File f, boolean recurse) {
        File[] children = f.listFiles();
        if (recurse && children != null) for (File c : children) delete(c, true);
        return f.delete();
    }

    private static void zipInto(ZipOutputStream zip, File f, String prefix) throws Exception {
        String name = prefix + f.getName();
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) for (File c : children) zipInto(zip, c, name + "/");
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(f)) { copy(in, zip); }
        zip.closeEntry();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
}
