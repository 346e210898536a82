/*
 * Runs JavaScript inside a WebView and lets it call device actions through a bridge object
 * registered under the name tk. Static helpers prepare the page: they declare the caller's locals
 * as JS variables, add script elements for any libraries, add small JS functions that forward to
 * tk, and add a finally block that copies variables back through setLocal and _clearLocal.
 * runPureScript does the whole sequence: it wraps the script, creates the WebView, attaches a
 * console client and a JsBridge, then loads the page. Most bridge methods build an Action, run it
 * as a one-action task and block until a completion broadcast arrives or the wait runs out. _stop
 * tears an instance down once, and the script-facing methods check the stopping flag before doing
 * any work.
 */
package net.ixletro.android.taskerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsBridge {

    /**
     * Every task name built in sendActionAndWait starts with this, followed by the bridge id, a
     * colon and a random int, for example JSI:7:-1234. The completion receiver only accepts a
     * broadcast that carries that exact whole name.
     */
    public static final String TASK_NAME_PREFIX = "JSI:";

    // message ids
    public static final int WHAT_START = 0;
    /**
     * exit() sends this id to the handler, with the bridge id stored under EXTRA_ID in the message
     * data.
     */
    public static final int WHAT_EXIT = 1;
    /**
     * The client built in createConsoleClient forwards console errors and warnings from the page
     * under these two ids, using the same bundle the console client produced.
     */
    public static final int WHAT_ERROR = 2;
    public static final int WHAT_TIMEOUT = 3;
    public static final int WHAT_WARNING = 4;

    /**
     * _stop removes each pending handler message whose what value lies from WHAT_FIRST to
     * WHAT_LAST inclusive. A new message id must therefore fall inside this range, or the range
     * must be widened, or its messages can still arrive after teardown.
     */
    public static final int WHAT_FIRST = 0;
    public static final int WHAT_LAST = 4;

    // bundle key
    public static final String EXTRA_ID = "id";

    public static final int SCENE_JSI_ID_START = 100000;
    public static final int TASK_JSI_ID_START = 0;

    public static final int ACTION_EDIT_ID = 50000;

    // name of the javascript interface object
    public static final String TASKER_OBJECT_NAME = "tk";

    public static final String EXPORT_FILENAME = "tasker.js";

    /**
     * Written into the first line of getLibraryTemplate output, straight after the text // v.
     */
    public static final int VERSION = 1;

    /**
     * Each of these strings equals a name in FUNCTION_NAMES, and so also the name of the bridge
     * method that the generated wrappers call through tk.
     */
    public static final String ALARM_VOL_LABEL = "alarmVol";
    public static final String AUDIO_RECORD_LABEL = "audioRecord";
    public static final String BT_VOICE_VOL_LABEL = "btVoiceVol";
    public static final String CALL_BLOCK_LABEL = "callBlock";
    public static final String CALL_DIVERT_LABEL = "callDivert";
    public static final String CALL_LABEL = "call";
    public static final String CALL_REVERT_LABEL = "callRevert";
    public static final String CALL_VOL_LABEL = "callVol";
    public static final String CAR_MODE_LABEL = "carMode";
    public static final String DECRYPT_DIR_LABEL = "decryptDir";
    public static final String DECRYPT_FILE_LABEL = "decryptFile";
    public static final String DISABLE_LABEL = "disable";
    public static final String DISPLAY_AUTO_BRIGHT_LABEL = "displayAutoBright";
    public static final String DISPLAY_AUTO_ROTATE_LABEL = "displayAutoRotate";
    public static final String DISPLAY_TIMEOUT_LABEL = "displayTimeout";
    public static final String DTMF_VOL_LABEL = "dtmfVol";
    public static final String ELEMENT_BACK_COLOUR_LABEL = "elemBackColour";
    public static final String ELEMENT_BORDER_LABEL = "elemBorder";
    public static final String ELEMENT_POSITION_LABEL = "elemPosition";
    public static final String ELEMENT_TEXT_COLOUR_LABEL = "elemTextColour";
    public static final String ELEMENT_TEXT_LABEL = "elemText";
    public static final String ELEMENT_TEXT_SIZE_LABEL = "elemTextSize";
    public static final String ELEMENT_VISIBILITY_LABEL = "elemVisibility";
    public static final String ENABLE_PROFILE_LABEL = "enableProfile";
    public static final String ENCRYPT_DIR_LABEL = "encryptDir";
    public static final String ENCRYPT_FILE_LABEL = "encryptFile";
    public static final String END_CALL_LABEL = "endCall";
    public static final String GET_LOCATION_LABEL = "getLocation";
    public static final String HAPTICS_LABEL = "haptics";
    public static final String LOCK_LABEL = "lock";
    public static final String MEDIA_CONTROL_LABEL = "mediaControl";
    public static final String MEDIA_VOL_LABEL = "mediaVol";
    public static final String MIC_MUTE_LABEL = "micMute";
    public static final String MOBILE_DATA_LABEL = "mobileData";
    public static final String MUSIC_BACK_LABEL = "musicBack";
    public static final String MUSIC_PLAY_LABEL = "musicPlay";
    public static final String MUSIC_SKIP_LABEL = "musicSkip";
    public static final String MUSIC_STOP_LABEL = "musicStop";
    public static final String NIGHT_MODE_LABEL = "nightMode";
    public static final String NOTIFICATION_VOL_LABEL = "notificationVol";
    public static final String PERFORM_TASK_LABEL = "performTask";
    public static final String POPUP_LABEL = "popup";
    public static final String PROFILE_ACTIVE_LABEL = "profileActive";
    public static final String PULSE_LABEL = "pulse";
    public static final String RINGER_VOL_LABEL = "ringerVol";
    public static final String SAVE_IMAGE_LABEL = "saveImage";
    public static final String SAY_LABEL = "say";
    public static final String SEND_INTENT_LABEL = "sendIntent";
    public static final String SEND_SMS_LABEL = "sendSMS";
    public static final String SETTINGS_LABEL = "settings";
    public static final String SET_AIRPLANE_MODE_LABEL = "setAirplaneMode";
    public static final String SET_AIRPLANE_RADIOS_LABEL = "setAirplaneRadios";
    public static final String SET_ALARM_LABEL = "setAlarm";
    public static final String SET_AUTO_SYNC_LABEL = "setAutoSync";
    public static final String SET_BT_ID_LABEL = "setBTID";
    public static final String SET_BT_LABEL = "setBT";
    public static final String SET_CLIP_LABEL = "setClip";
    public static final String SET_WALLPAPER_LABEL = "setWallpaper";
    public static final String SET_WIFI_LABEL = "setWifi";
    public static final String SHOW_SCENE_LABEL = "showScene";
    public static final String SILENT_MODE_LABEL = "silentMode";
    public static final String SL4A_LABEL = "sl4a";
    public static final String SOUND_EFFECTS_LABEL = "soundEffects";
    public static final String SPEAKERPHONE_LABEL = "speakerphone";
    public static final String STATUS_BAR_LABEL = "statusBar";
    public static final String STAY_ON_LABEL = "stayOn";
    public static final String STOP_LOCATION_LABEL = "stopLocation";
    public static final String SYSTEM_LOCK_LABEL = "systemLock";
    public static final String SYSTEM_VOL_LABEL = "systemVol";
    public static final String TAKE_CALL_LABEL = "takeCall";
    public static final String TAKE_PHOTO_LABEL = "takePhoto";
    public static final String TASK_RUNNING_LABEL = "taskRunning";
    public static final String UNZIP_LABEL = "unzip";
    public static final String USB_TETHER_LABEL = "usbTether";
    public static final String VIBRATE_LABEL = "vibrate";
    public static final String VIBRATE_PATTERN_LABEL = "vibratePattern";
    public static final String WIFI_TETHER_LABEL = "wifiTether";
    public static final String WRITE_FILE_LABEL = "writeFile";
    public static final String ZIP_LABEL = "zip";

    /**
     * Public signature arrays that sit in FUNCTION_ARG_TYPES next to the private ones. Element 0
     * is the return kind and the rest are the parameters in call order, so this one describes bool
     * getLocation(str src, bool track, int timeout).
     */
    public static final ArgType GET_LOCATION_AT[] = {
            ArgType.Bool, ArgType.String, ArgType.Bool, ArgType.Int
    };
    public static final ArgType PERFORM_TASK_AT[] = {
            ArgType.Bool, ArgType.String, ArgType.Int, ArgType.String, ArgType.String
    };
    /**
     * Matches showScene: a bool result, then name, display type, horizontal offset, vertical
     * offset, exit flag and wait flag.
     */
    public static final ArgType SHOW_SCENE_AT[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Int, ArgType.Int, ArgType.Bool, ArgType.Bool
    };

    static public void flashErrorBundle(Context c, Bundle b) {
        String msg = AppResources.getString(c, R.string.an_javascriptlet) + ": line " + b.getInt("l") + ": " + b.getString("m");
        StorageUtil.flashError(c, msg);
        TaskerLog.logError("JSI", msg);
    }

    /**
     * Reads the same l and m keys as flashErrorBundle but leaves out the action label, for log
     * output only.
     */
    static public String formatConsoleMessageForLog(Context c, Bundle b) {
        return "line " + b.getInt("l") + ": " + b.getString("m");
    }

    /**
     * context, webView, handler, localVars and chromeClient are all set to null by _stop. For that
     * reason the script-facing methods check checkNotStopping before they use any of them.
     */
    private Context context;
    private WebView webView;
    private int id;
    private String logTag;
    private Handler handler = null;
    private WebChromeClientCommon chromeClient = null;
    /**
     * The caller's local variables, held by reference and not copied. setLocal and _clearLocal
     * change this Bundle in place, and sendActionAndWait passes it to every task it starts, so
     * tasks and script see one shared set of locals.
     */
    private Bundle localVars;
    /**
     * local('%caller') returns this value unchanged. When it contains a colon, sendActionAndWait
     * treats the text before the colon as a return-variable name and prepares it in localVars.
     */
    private String caller;
    /**
     * Sets the limit for every action task this bridge starts. That limit is this value plus 2
     * seconds, independent of how long the calling thread waits.
     */
    private int timeoutSecs;
    /**
     * stopping turns true at the start of teardown and makes script calls refuse work. stopped
     * turns true at the end and makes a later _stop do nothing. Both are written only inside
     * stateLock.
     */
    private boolean stopping = false, stopped = false;
    /**
     * Lets exit() and the timeout path in sendActionAndWait check stopping and act in one step, so
     * neither sends a message nor posts a second _stop once teardown has begun.
     */
    private Object stateLock = new Object();


    /**
     * Each pattern is compiled on first use by scanCodeForVariables or scriptHasDialogs and then
     * kept in the static field for all later calls.
     */
    private static Pattern globalVarPattern = null;
    private static Pattern dialogPattern = null;

    /**
     * Builds one readable signature per built-in function, taking entry f from each of the three
     * parallel tables. For call, whose types are Bool, String, Bool and whose names are ok, num,
     * auto, the result is call, a newline, then [bool ok] (str num, bool auto).
     */
    public static String[] _getImplementedActionDefinitions() {
        String signatures[] = new String[FUNCTION_NAMES.length];

        for (int f = 0; f < signatures.length; f++) {
            StringBuilder sb = new StringBuilder();
            ArgType args[] = FUNCTION_ARG_TYPES[f];
            String names[] = FUNCTION_ARG_NAMES[f];

            sb.append(FUNCTION_NAMES[f]);
            sb.append("\n");

            // A None return means the function gives nothing back, so the bracketed result part is
            // left out. exit, flash, flashLong, goHome, setGlobal, setLocal and vibrate all print
            // only their parameter list.
            if (args[0] != ArgType.None) {
                sb.append('[');
                sb.append(ARG_TYPE_NAMES[args[0].ordinal()]);
                sb.append(' ');
                sb.append(names[0]);
                sb.append("] ");
            }

            sb.append("(");
            TaskerLog.logInfo("JSI", FUNCTION_NAMES[f]);
            // Parameters start at index 1 because index 0 of every signature array is the return
            // slot. A separator comes before each parameter except the first.
            for (int a = 1; a < args.length; a++) {
                if (a != 1) sb.append(", ");
                sb.append(ARG_TYPE_NAMES[args[a].ordinal()]);
                sb.append(' ');
                sb.append(names[a]);
            }
            sb.append(")");

            signatures[f] = sb.toString();
        }
        return signatures;
    }


    /**
     * Display labels for optional script libraries. getLibraryURL(n) returns the entry at the same
     * index in LIBRARY_URLS, so both arrays must keep the same order and length.
     */
    private static final String LIBRARY_LABELS[] = {
            "Chrome Frame", "Dojo", "Ext Core",
            "jQuery", "jQuery UI", "Moo Tools",
            "Prototype", "script.aculo.us", "SWFObject",
            "WebFont Loader"
    };
    private static final String LIBRARY_URLS[] = {
            "https://ajax.googleapis.com/ajax/libs/chrome-frame/1.0.2/CFInstall.min.js",
            "https://ajax.googleapis.com/ajax/libs/dojo/1.7.2/dojo/dojo.js",
            "https://ajax.googleapis.com/ajax/libs/ext-core/3.1.0/ext-core.js",
            "https://ajax.googleapis.com/ajax/libs/jquery/1.7.2/jquery.min.js",
            "https://ajax.googleapis.com/ajax/libs/jqueryui/1.8.18/jquery-ui.min.js",
            "https://ajax.googleapis.com/ajax/libs/mootools/1.4.5/mootools-yui-compressed.js",
            "https://ajax.googleapis.com/ajax/libs/prototype/1.7.0.0/prototype.js",
            "https://ajax.googleapis.com/ajax/libs/scriptaculous/1.9.0/scriptaculous.js",
            "https://ajax.googleapis.com/ajax/libs/swfobject/2.2/swfobject.js",
            "https://ajax.googleapis.com/ajax/libs/webfont/1.0.28/webfont.js"
    };

    /**
     * Indexed by ArgType ordinal, so its order must follow the enum: None, String, Int, Bool,
     * StringArray. None prints as an empty string.
     */
    private static String[] ARG_TYPE_NAMES = {
            "", "str", "int", "bool", "str[]"
    };


    /**
     * The kinds of value a bridge function can take or return. In every signature array the first
     * element is the return kind and the remaining elements are the parameters.
     */
    enum ArgType {
        None, String, Int, Bool, StringArray
    }

    /**
     * Shared by the alarmVol, btVoiceVol, callVol, dtmfVol, mediaVol, notificationVol, ringerVol
     * and systemVol entries. Each of those methods passes its int and two bools on to
     * runTripleArgAction.
     */
    private static final String VOLUME_ARG_NAMES[] = {
            "ok", "vol", "disp", "snd"
    };
    private static final ArgType VOLUME_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Int, ArgType.Bool, ArgType.Bool
    };

    /**
     * Used by audioRecord: the output path, then the source, codec and format names, which the
     * method looks up in the action's lists.
     */
    private static final String FILE_ARG_NAMES[] = {
            "ok", "path", "source", "codec", "format"
    };
    private static final ArgType FILE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String, ArgType.String
    };

    private static final String AUDIO_RECORD_STOP_ARG_NAMES[] = {
            "ok"
    };
    private static final ArgType AUDIO_RECORD_STOP_ARG_TYPES[] = {
            ArgType.Bool
    };

    private static final String BROWSE_URL_ARG_NAMES[] = {
            "ok", "URL"
    };
    private static final ArgType BROWSE_URL_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String BUTTON_ARG_NAMES[] = {
            "ok", "name"
    };
    private static final ArgType BUTTON_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String CALL_ARG_NAMES[] = {
            "ok", "num", "auto"
    };
    private static final ArgType CALL_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Bool
    };


    private static final String CALL_BLOCK_ARG_NAMES[] = {
            "ok", "nummatch", "info"
    };
    private static final ArgType CALL_BLOCK_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Bool
    };

    private static final String CALL_DIVERT_ARG_NAMES[] = {
            "ok", "frommatch", "to", "info"
    };
    private static final ArgType CALL_DIVERT_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool
    };

    private static final String CALL_REVERT_ARG_NAMES[] = {
            "ok", "numMatch"
    };
    private static final ArgType CALL_REVERT_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String CAR_MODE_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType CAR_MODE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String CLEAR_KEY_ARG_NAMES[] = {
            "ok", "key"
    };
    private static final ArgType CLEAR_KEY_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String CONVERT_ARG_NAMES[] = {
            "newval", "val", "mode"
    };
    private static final ArgType CONVERT_ARG_TYPES[] = {
            ArgType.String, ArgType.String, ArgType.String
    };

    private static final String COMPOSE_EMAIL_ARG_NAMES[] = {
            "ok", "to", "subj", "msg"
    };
    private static final ArgType COMPOSE_EMAIL_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String
    };

    private static final String COMPOSE_MMS_ARG_NAMES[] = {
            "ok", "to", "subj", "msg", "attach"
    };
    private static final ArgType COMPOSE_MMS_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String, ArgType.String
    };

    private static final String COMPOSE_SMS_ARG_NAMES[] = {
            "ok", "to", "msg"
    };
    private static final ArgType COMPOSE_SMS_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String
    };

    private static final String CREATE_DIR_ARG_NAMES[] = {
            "ok", "path", "all", "root"
    };
    private static final ArgType CREATE_DIR_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Bool, ArgType.Bool
    };

    private static final String CREATE_SCENE_ARG_NAMES[] = {
            "ok", "name"
    };
    private static final ArgType CREATE_SCENE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String CROP_IMAGE_ARG_NAMES[] = {
            "ok", "lft", "rgt", "top", "bot"
    };
    private static final ArgType CROP_IMAGE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Int, ArgType.Int, ArgType.Int, ArgType.Int
    };

    private static final String DECRYPT_DIR_ARG_NAMES[] = {
            "ok", "path", "key", "removekey"
    };
    private static final ArgType DECRYPT_DIR_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool
    };

    private static final String DECRYPT_FILE_ARG_NAMES[] = {
            "ok", "path", "key", "removekey"
    };
    private static final ArgType DECRYPT_FILE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool
    };

    private static final String DELETE_DIR_ARG_NAMES[] = {
            "ok", "path", "rec", "root"
    };
    private static final ArgType DELETE_DIR_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Bool, ArgType.Bool
    };

    private static final String DELETE_FILE_ARG_NAMES[] = {
            "ok", "path", "shred", "root"
    };
    private static final ArgType DELETE_FILE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Int, ArgType.Bool
    };

    private static final String DESTROY_SCENE_ARG_NAMES[] = {
            "ok", "name"
    };
    private static final ArgType DESTROY_SCENE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String DISABLE_ARG_NAMES[] = {
            "ok"
    };
    private static final ArgType DISABLE_ARG_TYPES[] = {
            ArgType.Bool
    };

    private static final String DISPLAY_AUTO_BRIGHT_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType DISPLAY_AUTO_BRIGHT_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String DISPLAY_AUTO_ROTATE_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType DISPLAY_AUTO_ROTATE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String DISPLAY_TIMEOUT_ARG_NAMES[] = {
            "ok", "hours", "mins", "secs"
    };
    private static final ArgType DISPLAY_TIMEOUT_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Int, ArgType.Int, ArgType.Int
    };

    private static final String DPAD_ARG_NAMES[] = {
            "ok", "dir", "repeat"
    };
    private static final ArgType DPAD_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Int
    };

    private static final String ELEMENT_BACK_COLOUR_ARG_NAMES[] = {
            "ok", "scene", "elem", "start", "end"
    };
    private static final ArgType ELEMENT_BACK_COLOUR_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String, ArgType.String
    };

    private static final String ELEMENT_BORDER_ARG_NAMES[] = {
            "ok", "scene", "elem", "width", "colour"
    };
    private static final ArgType ELEMENT_BORDER_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Int, ArgType.String
    };

    private static final String ELEMENT_POSITION_ARG_NAMES[] = {
            "ok", "scene", "elem", "ori", "x", "y", "animMS"
    };
    private static final ArgType ELEMENT_POSITION_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String, ArgType.Int, ArgType.Int, ArgType.Int
    };

    private static final String ELEMENT_TEXT_ARG_NAMES[] = {
            "ok", "scene", "elem", "pos", "text"
    };
    private static final ArgType ELEMENT_TEXT_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String, ArgType.String
    };

    private static final String ELEMENT_TEXT_COLOUR_ARG_NAMES[] = {
            "ok", "scene", "elem", "colour"
    };
    private static final ArgType ELEMENT_TEXT_COLOUR_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String
    };

    private static final String ELEMENT_TEXT_SIZE_ARG_NAMES[] = {
            "ok", "scene", "elem", "size"
    };
    private static final ArgType ELEMENT_TEXT_SIZE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Int
    };

    private static final String ELEMENT_VISIBILITY_ARG_NAMES[] = {
            "ok", "scene", "elem", "vis", "animMS"
    };
    private static final ArgType ELEMENT_VISIBILITY_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool, ArgType.Int
    };

    private static final String END_CALL_ARG_NAMES[] = {
            "ok"
    };
    private static final ArgType END_CALL_ARG_TYPES[] = {
            ArgType.Bool
    };

    private static final String ENABLE_PROFILE_ARG_NAMES[] = {
            "ok", "name", "set"
    };
    private static final ArgType ENABLE_PROFILE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Bool
    };

    private static final String ENCRYPT_DIR_ARG_NAMES[] = {
            "ok", "path", "key", "remkey", "shred"
    };
    private static final ArgType ENCRYPT_DIR_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool, ArgType.Bool
    };

    private static final String ENCRYPT_FILE_ARG_NAMES[] = {
            "ok", "path", "key", "remkey", "shred"
    };
    private static final ArgType ENCRYPT_FILE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool, ArgType.Bool
    };

    private static final String ENTER_KEY_ARG_NAMES[] = {
            "ok", "title", "key", "overkeyg", "confirm", "back", "layout", "timeout"
    };
    private static final ArgType ENTER_KEY_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool, ArgType.Bool, ArgType.String, ArgType.String, ArgType.Int
    };

    /**
     * exit returns nothing, so its only slot holds the None return. The empty name is never
     * printed, because the None check in _getImplementedActionDefinitions skips slot 0.
     */
    private static final String EXIT_ARG_NAMES[] = {
            ""
    };
    private static final ArgType EXIT_ARG_TYPES[] = {
            ArgType.None
    };

    private static final String FILTER_IMAGE_ARG_NAMES[] = {
            "ok", "mode", "value"
    };
    private static final ArgType FILTER_IMAGE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Int
    };

    private static final String FLIP_IMAGE_ARG_NAMES[] = {
            "ok", "horizontal"
    };
    private static final ArgType FLIP_IMAGE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String GET_LOCATION_ARG_NAMES[] = {
            "ok", "src", "track", "timeout"
    };

    private static final String GET_VOICE_ARG_NAMES[] = {
            "text", "prompt", "model", "timeout"
    };
    private static final ArgType GET_VOICE_ARG_TYPES[] = {
            ArgType.String, ArgType.String, ArgType.String, ArgType.Int
    };

    private static final String GLOBAL_ARG_NAMES[] = {
            "val", "name"
    };
    private static final ArgType GLOBAL_ARG_TYPES[] = {
            ArgType.String, ArgType.String
    };

    /**
     * A null name in slot 0 pairs with a None return. No code shown reads it, because every reader
     * skips slot 0 for None returns.
     */
    private static final String GO_HOME_ARG_NAMES[] = {
            null, "screen"
    };
    private static final ArgType GO_HOME_ARG_TYPES[] = {
            ArgType.None, ArgType.Int
    };

    private static final String HIDE_SCENE_ARG_NAMES[] = {
            "ok", "name"
    };
    private static final ArgType HIDE_SCENE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String PERFORM_TASK_ARG_NAMES[] = {
            "ok", "name", "pri", "par1", "par2"
    };

    private static final String TAKE_PHOTO_ARG_NAMES[] = {
            "ok", "cam", "filename", "res", "gallery"
    };
    private static final ArgType TAKE_PHOTO_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Int, ArgType.String, ArgType.String, ArgType.Bool
    };



    private static final String HAPTICS_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType HAPTICS_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String LIST_FILES_ARG_NAMES[] = {
            "files", "path", "hidden"
    };
    private static final ArgType LIST_FILES_ARG_TYPES[] = {
            ArgType.String, ArgType.String, ArgType.Bool
    };

    private static final String LOAD_APP_ARG_NAMES[] = {
            "ok", "name", "data", "exclude"
    };
    private static final ArgType LOAD_APP_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool
    };

    private static final String LOAD_IMAGE_ARG_NAMES[] = {
            "ok", "uri"
    };
    private static final ArgType LOAD_IMAGE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String LOCAL_ARG_NAMES[] = {
            "val", "name"
    };
    private static final ArgType LOCAL_ARG_TYPES[] = {
            ArgType.String, ArgType.String
    };

    private static final String LOCK_ARG_NAMES[] = {
            "ok", "title", "code", "cncl", "rmbr", "full", "back", "layout"
    };
    private static final ArgType LOCK_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool, ArgType.Bool, ArgType.Bool, ArgType.String, ArgType.String
    };

    private static final String MEDIA_CONTROL_ARG_NAMES[] = {
            "ok", "action"
    };
    private static final ArgType MEDIA_CONTROL_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String MIC_MUTE_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType MIC_MUTE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String MOBILE_DATA_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType MOBILE_DATA_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String MUSIC_BACK_ARG_NAMES[] = {
            "ok", "secs"
    };
    private static final ArgType MUSIC_BACK_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Int
    };

    private static final String MUSIC_PLAY_ARG_NAMES[] = {
            "ok", "path", "offset", "loop", "stream"
    };
    private static final ArgType MUSIC_PLAY_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Int, ArgType.Bool, ArgType.String
    };

    private static final String MUSIC_SKIP_ARG_NAMES[] = {
            "ok", "secs"
    };
    private static final ArgType MUSIC_SKIP_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Int
    };

    private static final String MUSIC_STOP_ARG_NAMES[] = {
            "ok"
    };
    private static final ArgType MUSIC_STOP_ARG_TYPES[] = {
            ArgType.Bool
    };

    private static final String NAVIGATION_BAR_ARG_NAMES[] = {
            "ok", "left", "center", "right"
    };
    private static final ArgType NAVIGATION_BAR_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String
    };

    private static final String NIGHT_MODE_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType NIGHT_MODE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String POPUP_ARG_NAMES[] = {
            "ok", "title", "text", "overkeyg", "back", "layout", "timeout"
    };
    private static final ArgType POPUP_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool, ArgType.String, ArgType.String, ArgType.Int
    };

    private static final String PROFILE_ACTIVE_ARG_NAMES[] = {
            "active", "name"
    };
    private static final ArgType PROFILE_ACTIVE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String PULSE_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType PULSE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String FLASH_ARG_NAMES[] = {
            null, "msg"
    };
    private static final ArgType FLASH_ARG_TYPES[] = {
            ArgType.None, ArgType.String
    };

    private static final String FLASH_LONG_ARG_NAMES[] = {
            null, "msg"
    };
    private static final ArgType FLASH_LONG_ARG_TYPES[] = {
            ArgType.None, ArgType.String
    };

    private static final String READ_FILE_ARG_NAMES[] = {
            "content", "path"
    };
    private static final ArgType READ_FILE_ARG_TYPES[] = {
            ArgType.String, ArgType.String
    };

    private static final String REBOOT_ARG_NAMES[] = {
            "ok", "type"
    };
    private static final ArgType REBOOT_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String RESIZE_IMAGE_ARG_NAMES[] = {
            "ok", "path", "width", "height"
    };
    private static final ArgType RESIZE_IMAGE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Int, ArgType.Int
    };

    private static final String ROTATE_IMAGE_ARG_NAMES[] = {
            "ok", "path", "dir", "degrees"
    };
    private static final ArgType ROTATE_IMAGE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Int
    };

    private static final String SAY_ARG_NAMES[] = {
            "ok", "text", "eng", "voice", "stream", "pitch", "speed", "focus", "net"
    };
    private static final ArgType SAY_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String, ArgType.String, ArgType.Int, ArgType.Int, ArgType.Bool, ArgType.Bool
    };

    private static final String SEND_INTENT_ARG_NAMES[] = {
            "ok", "action", "targ", "pkg", "cls", "cat", "data", "mime", "exts"
    };
    private static final ArgType SEND_INTENT_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.String, ArgType.String, ArgType.String, ArgType.String, ArgType.String, ArgType.StringArray
    };

    private static final String SEND_SMS_ARG_NAMES[] = {
            "ok", "num", "text", "store"
    };
    private static final ArgType SEND_SMS_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool
    };

    private static final String SET_CLIP_ARG_NAMES[] = {
            "ok", "text", "append"
    };
    private static final ArgType SET_CLIP_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Bool
    };

    private static final String SETTINGS_ARG_NAMES[] = {
            "ok", "name"
    };
    private static final ArgType SETTINGS_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String SL4A_ARG_NAMES[] = {
            "ok", "name", "term"
    };
    private static final ArgType SL4A_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String
    };

    private static final String SHELL_ARG_NAMES[] = {
            "output", "cmd", "root", "timeout"
    };
    private static final ArgType SHELL_ARG_TYPES[] = {
            ArgType.String, ArgType.String, ArgType.Bool, ArgType.Int
    };

    private static final String SAVE_IMAGE_ARG_NAMES[] = {
            "ok", "path", "quality", "delmem"
    };
    private static final ArgType SAVE_IMAGE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Int, ArgType.Bool
    };

    private static final String SCAN_CARD_ARG_NAMES[] = {
            "ok", "path"
    };
    private static final ArgType SCAN_CARD_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String SET_AIRPLANE_MODE_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType SET_AIRPLANE_MODE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String SET_AIRPLANE_RADIOS_ARG_NAMES[] = {
            "ok", "offradios"
    };
    private static final ArgType SET_AIRPLANE_RADIOS_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String SET_ALARM_ARG_NAMES[] = {
            "ok", "hours", "mins", "msg", "confirm"
    };
    private static final ArgType SET_ALARM_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Int, ArgType.Int, ArgType.String, ArgType.Bool
    };

    private static final String SET_AUTO_SYNC_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType SET_AUTO_SYNC_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String SET_GLOBAL_ARG_NAMES[] = {
            null, "name", "val"
    };
    private static final ArgType SET_GLOBAL_ARG_TYPES[] = {
            ArgType.None, ArgType.String, ArgType.String
    };

    private static final String SET_KEY_ARG_NAMES[] = {
            "ok", "key", "pass"
    };
    private static final ArgType SET_KEY_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String
    };

    private static final String SET_LOCAL_ARG_NAMES[] = {
            null, "name", "val"
    };
    private static final ArgType SET_LOCAL_ARG_TYPES[] = {
            ArgType.None, ArgType.String, ArgType.String
    };

    private static final String SET_BT_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType SET_BT_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String SET_BT_ID_ARG_NAMES[] = {
            "ok", "ID"
    };
    private static final ArgType SET_BT_ID_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String SET_WALLPAPER_ARG_NAMES[] = {
            "ok", "path"
    };
    private static final ArgType SET_WALLPAPER_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String SHOW_SCENE_ARG_NAMES[] = {
            "ok", "name", "type", "hoff", "voff", "exit", "wait"
    };

    private static final String SHUTDOWN_ARG_NAMES[] = {
            "ok"
    };
    private static final ArgType SHUTDOWN_ARG_TYPES[] = {
            ArgType.Bool
    };

    private static final String SILENT_MODE_ARG_NAMES[] = {
            "ok", "mode"
    };
    private static final ArgType SILENT_MODE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String SOUND_EFFECTS_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType SOUND_EFFECTS_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String SPEAKERPHONE_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType SPEAKERPHONE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String STATUS_BAR_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType STATUS_BAR_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String STAY_ON_ARG_NAMES[] = {
            "ok", "mode"
    };
    private static final ArgType STAY_ON_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String STOP_LOCATION_ARG_NAMES[] = {
            "ok", "src"
    };
    private static final ArgType STOP_LOCATION_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String SYSTEM_LOCK_ARG_NAMES[] = {
            "ok"
    };
    private static final ArgType SYSTEM_LOCK_ARG_TYPES[] = {
            ArgType.Bool
    };

    private static final String TASK_RUNNING_ARG_NAMES[] = {
            "running", "name"
    };
    private static final ArgType TASK_RUNNING_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String TYPE_ARG_NAMES[] = {
            "ok", "text", "repeat"
    };
    private static final ArgType TYPE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Int
    };

    private static final String TAKE_CALL_ARG_NAMES[] = {
            "ok"
    };
    private static final ArgType TAKE_CALL_ARG_TYPES[] = {
            ArgType.Bool
    };

    private static final String USB_TETHER_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType USB_TETHER_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String VIBRATE_ARG_NAMES[] = {
            null, "ms"
    };
    private static final ArgType VIBRATE_ARG_TYPES[] = {
            ArgType.None, ArgType.Int
    };

    private static final String VIBRATE_PATTERN_ARG_NAMES[] = {
            "ok", "offon"
    };
    private static final ArgType VIBRATE_PATTERN_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String
    };

    private static final String WIFI_TETHER_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType WIFI_TETHER_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String SET_WIFI_ARG_NAMES[] = {
            "ok", "on"
    };
    private static final ArgType SET_WIFI_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Bool
    };

    private static final String UNZIP_ARG_NAMES[] = {
            "ok", "path", "deleteZip"
    };
    private static final ArgType UNZIP_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Bool
    };

    private static final String WAIT_ARG_NAMES[] = {
            "ok", "ms"
    };
    private static final ArgType WAIT_ARG_TYPES[] = {
            ArgType.Bool, ArgType.Int
    };

    private static final String WRITE_FILE_ARG_NAMES[] = {
            "ok", "path", "text", "append"
    };
    private static final ArgType WRITE_FILE_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.String, ArgType.Bool
    };

    private static final String ZIP_ARG_NAMES[] = {
            "ok", "path", "level", "deleteOrig"
    };
    private static final ArgType ZIP_ARG_TYPES[] = {
            ArgType.Bool, ArgType.String, ArgType.Int, ArgType.Bool
    };


    /**
     * The master list, indexed in parallel with FUNCTION_ARG_TYPES and FUNCTION_ARG_NAMES: entry f
     * of each table must describe the same function. A new function needs an entry at the same
     * position in all three tables. The names are also the bridge method names that the generated
     * wrapper functions call through tk.
     */
    private static final String FUNCTION_NAMES[] = {
            "alarmVol", "audioRecord", "audioRecordStop", "btVoiceVol", "browseURL", "button", "call", "callBlock",
            "callDivert", "callRevert", "callVol", "carMode", "clearKey", "composeEmail", "composeMMS", "composeSMS",
            "convert", "createDir", "createScene", "cropImage", "decryptDir", "decryptFile", "deleteDir", "deleteFile",
            "destroyScene", "disable", "displayAutoBright", "displayAutoRotate", "displayTimeout", "dpad", "dtmfVol", "elemBackColour",
            "elemBorder", "elemPosition", "elemText", "elemTextColour", "elemTextSize", "elemVisibility", "endCall", "enableProfile",
            "encryptDir", "encryptFile", "enterKey", "exit", "flash", "flashLong", "filterImage", "flipImage",
            "getLocation", "getVoice", "global", "goHome", "haptics", "hideScene", "listFiles", "loadApp",
            "loadImage", "local", "lock", "mediaControl", "mediaVol", "micMute", "mobileData", "musicBack",
            "musicPlay", "musicSkip", "musicStop", "navigationBar", "nightMode", "notificationVol", "performTask", "popup",
            "profileActive", "pulse", "readFile", "reboot", "resizeImage", "ringerVol", "rotateImage", "saveImage",
            "say", "scanCard", "sendIntent", "sendSMS", "setClip", "settings", "setAirplaneMode", "setAirplaneRadios",
            "setAlarm", "setAutoSync", "setBT", "setBTID", "setGlobal", "setKey", "setLocal", "setWallpaper",
            "setWifi", "shell", "showScene", "shutdown", "silentMode", "sl4a", "soundEffects", "speakerphone",
            "statusBar", "stayOn", "stopLocation", "systemLock", "systemVol", "takeCall", "takePhoto", "taskRunning",
            "type", "unzip", "usbTether", "vibrate", "vibratePattern", "wait", "wifiTether", "writeFile",
            "zip"
    };
    /**
     * Several positions reuse VOLUME_ARG_TYPES, so only the position ties an entry to its name,
     * not the array itself. Reordering FUNCTION_NAMES without reordering this table gives
     * functions the wrong signatures.
     */
    private static final ArgType FUNCTION_ARG_TYPES[][] = {
            VOLUME_ARG_TYPES, FILE_ARG_TYPES, AUDIO_RECORD_STOP_ARG_TYPES, VOLUME_ARG_TYPES, BROWSE_URL_ARG_TYPES, BUTTON_ARG_TYPES, CALL_ARG_TYPES, CALL_BLOCK_ARG_TYPES,
            CALL_DIVERT_ARG_TYPES, CALL_REVERT_ARG_TYPES, VOLUME_ARG_TYPES, CAR_MODE_ARG_TYPES, CLEAR_KEY_ARG_TYPES, COMPOSE_EMAIL_ARG_TYPES, COMPOSE_MMS_ARG_TYPES, COMPOSE_SMS_ARG_TYPES,
            CONVERT_ARG_TYPES, CREATE_DIR_ARG_TYPES, CREATE_SCENE_ARG_TYPES, CROP_IMAGE_ARG_TYPES, DECRYPT_DIR_ARG_TYPES, DECRYPT_FILE_ARG_TYPES, DELETE_DIR_ARG_TYPES, DELETE_FILE_ARG_TYPES,
            DESTROY_SCENE_ARG_TYPES, DISABLE_ARG_TYPES, DISPLAY_AUTO_BRIGHT_ARG_TYPES, DISPLAY_AUTO_ROTATE_ARG_TYPES, DISPLAY_TIMEOUT_ARG_TYPES, DPAD_ARG_TYPES, VOLUME_ARG_TYPES,
            ELEMENT_BACK_COLOUR_ARG_TYPES, ELEMENT_BORDER_ARG_TYPES, ELEMENT_POSITION_ARG_TYPES, ELEMENT_TEXT_ARG_TYPES, ELEMENT_TEXT_COLOUR_ARG_TYPES, ELEMENT_TEXT_SIZE_ARG_TYPES,
            ELEMENT_VISIBILITY_ARG_TYPES, END_CALL_ARG_TYPES, ENABLE_PROFILE_ARG_TYPES, ENCRYPT_DIR_ARG_TYPES, ENCRYPT_FILE_ARG_TYPES,
            ENTER_KEY_ARG_TYPES, EXIT_ARG_TYPES, FLASH_ARG_TYPES, FLASH_LONG_ARG_TYPES, FILTER_IMAGE_ARG_TYPES, FLIP_IMAGE_ARG_TYPES, GET_LOCATION_AT,
            GET_VOICE_ARG_TYPES, GLOBAL_ARG_TYPES, GO_HOME_ARG_TYPES, HAPTICS_ARG_TYPES, HIDE_SCENE_ARG_TYPES, LIST_FILES_ARG_TYPES,
            LOAD_APP_ARG_TYPES, LOAD_IMAGE_ARG_TYPES, LOCAL_ARG_TYPES, LOCK_ARG_TYPES, MEDIA_CONTROL_ARG_TYPES, VOLUME_ARG_TYPES, MIC_MUTE_ARG_TYPES,
            MOBILE_DATA_ARG_TYPES, MUSIC_BACK_ARG_TYPES, MUSIC_PLAY_ARG_TYPES, MUSIC_SKIP_ARG_TYPES, MUSIC_STOP_ARG_TYPES, NAVIGATION_BAR_ARG_TYPES,
            NIGHT_MODE_ARG_TYPES, VOLUME_ARG_TYPES, PERFORM_TASK_AT, POPUP_ARG_TYPES, PROFILE_ACTIVE_ARG_TYPES, PULSE_ARG_TYPES, READ_FILE_ARG_TYPES,
            REBOOT_ARG_TYPES, RESIZE_IMAGE_ARG_TYPES, VOLUME_ARG_TYPES, ROTATE_IMAGE_ARG_TYPES, SAVE_IMAGE_ARG_TYPES, SAY_ARG_TYPES, SCAN_CARD_ARG_TYPES,
            SEND_INTENT_ARG_TYPES, SEND_SMS_ARG_TYPES, SET_CLIP_ARG_TYPES, SETTINGS_ARG_TYPES, SET_AIRPLANE_MODE_ARG_TYPES, SET_AIRPLANE_RADIOS_ARG_TYPES,
            SET_ALARM_ARG_TYPES, SET_AUTO_SYNC_ARG_TYPES, SET_BT_ARG_TYPES, SET_BT_ID_ARG_TYPES, SET_GLOBAL_ARG_TYPES, SET_KEY_ARG_TYPES,
            SET_LOCAL_ARG_TYPES, SET_WALLPAPER_ARG_TYPES, SET_WIFI_ARG_TYPES, SHELL_ARG_TYPES, SHOW_SCENE_AT, SHUTDOWN_ARG_TYPES, SILENT_MODE_ARG_TYPES,
            SL4A_ARG_TYPES, SOUND_EFFECTS_ARG_TYPES, SPEAKERPHONE_ARG_TYPES, STATUS_BAR_ARG_TYPES, STAY_ON_ARG_TYPES, STOP_LOCATION_ARG_TYPES,
            SYSTEM_LOCK_ARG_TYPES, VOLUME_ARG_TYPES, TAKE_CALL_ARG_TYPES, TAKE_PHOTO_ARG_TYPES, TASK_RUNNING_ARG_TYPES, TYPE_ARG_TYPES,
            UNZIP_ARG_TYPES, USB_TETHER_ARG_TYPES, VIBRATE_ARG_TYPES, VIBRATE_PATTERN_ARG_TYPES, WAIT_ARG_TYPES, WIFI_TETHER_ARG_TYPES,
            WRITE_FILE_ARG_TYPES, ZIP_ARG_TYPES
    };
    /**
     * _getImplementedActionDefinitions reads names[a] at every index a of the matching types
     * array, so each names entry is read alongside its types entry by index.
     */
    private static final String FUNCTION_ARG_NAMES[][] = {
            VOLUME_ARG_NAMES, FILE_ARG_NAMES, AUDIO_RECORD_STOP_ARG_NAMES, VOLUME_ARG_NAMES, BROWSE_URL_ARG_NAMES, BUTTON_ARG_NAMES, CALL_ARG_NAMES, CALL_BLOCK_ARG_NAMES,
            CALL_DIVERT_ARG_NAMES, CALL_REVERT_ARG_NAMES, VOLUME_ARG_NAMES, CAR_MODE_ARG_NAMES, CLEAR_KEY_ARG_NAMES, COMPOSE_EMAIL_ARG_NAMES, COMPOSE_MMS_ARG_NAMES, COMPOSE_SMS_ARG_NAMES,
            CONVERT_ARG_NAMES, CREATE_DIR_ARG_NAMES, CREATE_SCENE_ARG_NAMES, CROP_IMAGE_ARG_NAMES, DECRYPT_DIR_ARG_NAMES, DECRYPT_FILE_ARG_NAMES, DELETE_DIR_ARG_NAMES, DELETE_FILE_ARG_NAMES,
            DESTROY_SCENE_ARG_NAMES, DISABLE_ARG_NAMES, DISPLAY_AUTO_BRIGHT_ARG_NAMES, DISPLAY_AUTO_ROTATE_ARG_NAMES, DISPLAY_TIMEOUT_ARG_NAMES, DPAD_ARG_NAMES, VOLUME_ARG_NAMES,
            ELEMENT_BACK_COLOUR_ARG_NAMES, ELEMENT_BORDER_ARG_NAMES, ELEMENT_POSITION_ARG_NAMES, ELEMENT_TEXT_ARG_NAMES, ELEMENT_TEXT_COLOUR_ARG_NAMES, ELEMENT_TEXT_SIZE_ARG_NAMES,
            ELEMENT_VISIBILITY_ARG_NAMES, END_CALL_ARG_NAMES, ENABLE_PROFILE_ARG_NAMES, ENCRYPT_DIR_ARG_NAMES, ENCRYPT_FILE_ARG_NAMES,
            ENTER_KEY_ARG_NAMES, EXIT_ARG_NAMES, FLASH_ARG_NAMES, FLASH_LONG_ARG_NAMES, FILTER_IMAGE_ARG_NAMES, FLIP_IMAGE_ARG_NAMES, GET_LOCATION_ARG_NAMES,
            GET_VOICE_ARG_NAMES, GLOBAL_ARG_NAMES, GO_HOME_ARG_NAMES, HAPTICS_ARG_NAMES, HIDE_SCENE_ARG_NAMES, LIST_FILES_ARG_NAMES,
            LOAD_APP_ARG_NAMES, LOAD_IMAGE_ARG_NAMES, LOCAL_ARG_NAMES, LOCK_ARG_NAMES, MEDIA_CONTROL_ARG_NAMES, VOLUME_ARG_NAMES, MIC_MUTE_ARG_NAMES,
            MOBILE_DATA_ARG_NAMES, MUSIC_BACK_ARG_NAMES, MUSIC_PLAY_ARG_NAMES, MUSIC_SKIP_ARG_NAMES, MUSIC_STOP_ARG_NAMES, NAVIGATION_BAR_ARG_NAMES,
            NIGHT_MODE_ARG_NAMES, VOLUME_ARG_NAMES, PERFORM_TASK_ARG_NAMES, POPUP_ARG_NAMES, PROFILE_ACTIVE_ARG_NAMES, PULSE_ARG_NAMES, READ_FILE_ARG_NAMES,
            REBOOT_ARG_NAMES, RESIZE_IMAGE_ARG_NAMES, VOLUME_ARG_NAMES, ROTATE_IMAGE_ARG_NAMES, SAVE_IMAGE_ARG_NAMES, SAY_ARG_NAMES, SCAN_CARD_ARG_NAMES,
            SEND_INTENT_ARG_NAMES, SEND_SMS_ARG_NAMES, SET_CLIP_ARG_NAMES, SETTINGS_ARG_NAMES, SET_AIRPLANE_MODE_ARG_NAMES, SET_AIRPLANE_RADIOS_ARG_NAMES,
            SET_ALARM_ARG_NAMES, SET_AUTO_SYNC_ARG_NAMES, SET_BT_ARG_NAMES, SET_BT_ID_ARG_NAMES, SET_GLOBAL_ARG_NAMES, SET_KEY_ARG_NAMES,
            SET_LOCAL_ARG_NAMES, SET_WALLPAPER_ARG_NAMES, SET_WIFI_ARG_NAMES, SHELL_ARG_NAMES, SHOW_SCENE_ARG_NAMES, SHUTDOWN_ARG_NAMES, SILENT_MODE_ARG_NAMES,
            SL4A_ARG_NAMES, SOUND_EFFECTS_ARG_NAMES, SPEAKERPHONE_ARG_NAMES, STATUS_BAR_ARG_NAMES, STAY_ON_ARG_NAMES, STOP_LOCATION_ARG_NAMES,
            SYSTEM_LOCK_ARG_NAMES, VOLUME_ARG_NAMES, TAKE_CALL_ARG_NAMES, TAKE_PHOTO_ARG_NAMES, TASK_RUNNING_ARG_NAMES, TYPE_ARG_NAMES,
            UNZIP_ARG_NAMES, USB_TETHER_ARG_NAMES, VIBRATE_ARG_NAMES, VIBRATE_PATTERN_ARG_NAMES, WAIT_ARG_NAMES, WIFI_TETHER_ARG_NAMES,
            WRITE_FILE_ARG_NAMES, ZIP_ARG_NAMES
    };


    /**
     * Returns n when lo <= n <= hi and def otherwise, instead of pinning n to the nearer bound.
     * With lo 1, hi 60 and def 30, an input of 90 gives 30, not 60.
     */
    private static int clampInRange(int n, int lo, int hi, int def) {
        return (n >= lo && n <= hi) ? n : def;
    }
    /**
     * Turns a stream name into its index in STREAM_NAMES. The text undefined and unknown names
     * both fall back to the default. For example, with def media, undefined and nonsense both
     * return the index of media, and the second case is also logged.
     */
    private static int lookupStream(String stream, String def, String label) {
        if ("undefined".equals(stream)) stream = def;
        int n = StorageUtil.indexOf(stream, ActionSpecs.STREAM_NAMES);
        if (n == -1) {
            TaskerLog.logDebug("JSI", label + ": unknown stream: " + stream);
            // The fallback is -1 only when def itself is missing from STREAM_NAMES. musicPlay and
            // say skip their action when they get -1.
            n = StorageUtil.indexOf(def, ActionSpecs.STREAM_NAMES);
        }
        return n;
    }
    // returns the number of characters consumed, including the one that ended parsing
    private static int parseJsArgs(String exp, List<String> al) {
        // open holds the previous character, so a quote that follows a backslash is ignored. start
        // marks where the current argument begins. lastQuote is the quote that opened the latest
        // quoted argument and is stripped from its end. inQuote is the quote currently open, or
        // -1. nest counts parentheses.
        int n = 0, start = 0, open = -1, lastQuote = -1, inQuote = -1, nest = 0;
        // Trace for the text ' ("a", 2)'. The space is allowed. The ( at index 1 sets start to 2.
        // The " at 2 opens a quote and moves start to 3. The comma at 5 takes a" and strips the
        // quote, giving a. The ) at 8 takes ' 2' and trims it to 2. The result is [a, 2] with 9
        // characters consumed.
        for (n = 0; n < exp.length(); n++) {
            char c = exp.charAt(n);
            if (c == '(') {
                // Only the outermost opening parenthesis sets start. Inner ones only raise nest,
                // so text such as f(g(x)) keeps g(x) inside the argument.
                if (nest++ == 0) start = n + 1;
            } else {
                if (nest == 0) {
                    // Anything other than whitespace before the first parenthesis means this is
                    // not a call, for example when the name is followed by more letters of a
                    // longer identifier. Parsing stops just after that character and the argument
                    // list stays empty.
                    if (!Character.isWhitespace(c)) {
                        TaskerLog.logInfo("JSI", "non-whitespace before open bracket");
                        return n + 1;
                    }
                } else {
                    // Opening a quote moves start past the quote, so the argument text begins
                    // inside it. A second quote of the same kind closes it. A quote of the other
                    // kind inside an open quote is treated as ordinary text.
                    if (c == '"' && open != '\\') {
                        if (inQuote == '"') {
                            inQuote = -1;
                        } else {
                            if (inQuote == -1) {
                                start = n + 1;
                                lastQuote = '"';
                                inQuote = '"';
                            }
                        }
                    } else {
                        if (c == '\'' && open != '\\') {
                            if (inQuote == '\'') {
                                inQuote = -1;
                            } else {
                                if (inQuote == -1) {
                                    start = n + 1;
                                    lastQuote = '\'';
                                    inQuote = '\'';
                                }
                            }
                        } else {
                            // A comma outside quotes ends an argument at whatever parenthesis
                            // depth it occurs. The text since start is trimmed, and if it ends
                            // with lastQuote that character is dropped before trimming again.
                            if (c == ',') {
                                if (inQuote == -1) {
                                    String arg = exp.substring(start, n).trim();
                                    if (arg.length() > 0 && arg.charAt(arg.length() - 1) == lastQuote) arg = arg.substring(0, arg.length() - 1);
                                    arg = arg.trim();
                                    al.add(arg);
                                    start = n + 1;
                                }
                            } else {
                                // Only the parenthesis that brings nest back to zero ends parsing.
                                // The last argument is taken in the same way as at a comma, so
                                // empty parentheses produce a single empty-string argument.
                                if (c == ')') {
                                    if (inQuote == -1 && --nest == 0) {
                                        String arg = exp.substring(start, n).trim();
                                        if (arg.length() > 0 && arg.charAt(arg.length() - 1) == lastQuote) arg = arg.substring(0, arg.length() - 1);
                                        arg = arg.trim();
                                        al.add(arg);
                                        return n + 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Stored after each character, so the next character can tell whether it follows a
            // backslash.
            open = (int) c;
        }
        // Reached when the text ends before the closing parenthesis. Everything has been consumed,
        // and al holds only the arguments that a comma ended.
        return n;
    }
    /**
     * Collects the argument list of each occurrence of name in txt, keeping only lists with at
     * least expArgs entries. indexOf matches plain substrings, so name also hits longer
     * identifiers that contain it, and parseJsArgs rejects those when a non-space character
     * follows. For example, name setLocal with txt setLocal('a','1'); returns the single list [a,
     * 1].
     */
    public static List<List<String>> getFunctionArgs(String txt, String name, int expArgs) {
        List<List<String>> ll = new ArrayList<>();
        int n = 0;
        try {
            String target = name;
            int length = target.length();
            while (n < txt.length()) {
                int p = txt.indexOf(target, n);
                if (p == -1 || p >= txt.length()) break;
                // Searching resumes after the name, and parseJsArgs works on the text that follows
                // it.
                n = p + length;

                List<String> args = new ArrayList<>();
                int x = parseJsArgs(txt.substring(n), args);
                if (args.size() >= expArgs) ll.add(args);
                else TaskerLog.logInfo("JSI", "func " + target + " expected min" + expArgs + " args, got " + args.size());
                // Skips past whatever parseJsArgs consumed: the closing parenthesis, the character
                // that rejected the match, or the rest of the text.
                n += x;
            }
        } catch (Exception e) {
            TaskerLog.logException("JSI", "exception parsing JS", e);
            TaskerLog.logDebug("JSI", txt);
        }
        return ll;
    }



    /**
     * n must be a valid index into LIBRARY_URLS and means the same library as that index in
     * getLibraryLabels().
     */
    public static String getLibraryURL(int n) {
        return LIBRARY_URLS[n];
    }

    /**
     * Returns the array itself rather than a copy, so callers must not change its elements.
     */
    public static String[] getLibraryLabels() {
        return LIBRARY_LABELS;
    }

    /**
     * The count excludes the return slot at index 0. For example, call (bool; str num, bool auto)
     * gives 2.
     */
    public static int getFunctionNoArgs(int n) {
        return FUNCTION_ARG_TYPES[n].length - 1;
    }

    public static int getNoArgs(ArgType args[]) {
        return args.length - 1;
    }

    public static String getFunctionLabel(int n) {
        return FUNCTION_NAMES[n];
    }

    /**
     * Builds an empty call skeleton with one blank per parameter. For call, with two parameters,
     * the result is call( , ); and for a function with no parameters it is name();.
     */
    public static String getFunctionTemplate(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(FUNCTION_NAMES[n]);
        sb.append('(');
        for (int i = 1; i < FUNCTION_ARG_TYPES[n].length; i++) {
            if (i != 1) sb.append(',');
            sb.append(" ");
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Produces a stub script that declares each built-in function with parameters a1 to aN and a
     * placeholder result, for example function call(a1,a2){return true;}. Int returns give 0,
     * string returns give a single space, bool returns give true, and None returns give an empty
     * body. The first line records VERSION and a fixed tag.
     */
    public static String getLibraryTemplate() {
        StringBuilder sb = new StringBuilder();

        sb.append("// v");
        sb.append(VERSION);
        sb.append(" tv");
        sb.append("5.7.1");
        sb.append('\n');

        for (int f = 0; f < FUNCTION_NAMES.length; f++) {
            ArgType args[] = FUNCTION_ARG_TYPES[f];
            String name = FUNCTION_NAMES[f];
            sb.append("function");
            sb.append(' ');
            sb.append(name);
            sb.append('(');
            for (int i = 1; i < args.length; i++) {
                if (i != 1) sb.append(",");
                sb.append("a");
                sb.append(i);
            }
            sb.append("){");
            if (args[0] != ArgType.None) {
                switch (args[0]) {
                    case Int:
                        sb.append("return");
                        sb.append(' ');
                        sb.append(0);
                        sb.append(';');
                        break;
                    case String:
                        // global returns '0' only when asked for one particular built-in variable,
                        // in either its toJsName form or its raw form. Every other name returns a
                        // single space.
                        if (name.equals("global")) {
                            sb.append("if(a1=='");
                            sb.append(EditConstants.toJsName(EditConstants.getBuiltinVarName(71)));
                            sb.append("'||a1=='");
                            sb.append(EditConstants.getBuiltinVarName(71));
                            sb.append("'){return '0';}else{return ' ';}");
                        } else {
                            sb.append("return");
                            sb.append(" ' '");
                            sb.append(';');
                        }
                        break;
                    case Bool:
                        sb.append("return");
                        sb.append(' ');
                        sb.append("true");
                        sb.append(';');
                        break;
                    case None:
                        break;
                    // No placeholder can be written for a str[] return, so the body stays empty
                    // and an error is logged.
                    case StringArray:
                        TaskerLog.logError("JSI", "getLibTemplate: JSI doesn't support str[] returns");
                        break;
                    default:
                        TaskerLog.logError("JSI", "unknown return type " + args[0]);
                        break;
                }
            }
            sb.append("}\n");
        }
        return sb.toString();

    }

    /**
     * Returns null, not an empty list, when no call qualifies, and
     * scriptHasFunctionWithMatchingArg depends on that. exp must match all of argument n, counted
     * from 0, in a call with at least expArgs arguments. For example, exp \d+ accepts 5 but not
     * 5s.
     */
    public static List<String> getMatchingArgs(String txt, String name, int expArgs, int n, String exp) {
        List<String> results = null;

        // The pattern is compiled again on every call, since exp changes from one call to the
        // next.
        Pattern p = Pattern.compile(exp);
        List<List<String>> ll = getFunctionArgs(txt, name, expArgs);
        for (List<String> args : ll) {
            if (args.size() > n) {
                String arg = args.get(n);
                Matcher m = p.matcher(arg);
                if (m.matches()) {
                    if (results == null) results = new ArrayList<>();
                    results.add(arg);
                }
            }
        }
        return results;
    }

    public static boolean scriptHasFunctionWithMatchingArg(String script, String name, int expArgs, int n, String exp) {
        // check if any calls have at least expArgs, and the nth matching expression
        return getMatchingArgs(script, name, expArgs, n, exp) != null;
    }

    /**
     * name is used as a regular expression, so any regex characters in it keep their regex
     * meaning. Whitespace between the name and the parenthesis is allowed, and find() also matches
     * when name ends a longer identifier, as in xflash(.
     */
    public static boolean scriptHasFunction(String script, String name) {
        return Pattern.compile(name + "\\s*\\(").matcher(script).find();
    }

    /**
     * Returns true for any text that contains dialog anywhere, including comments and strings,
     * before it tries the pattern for alert, prompt or confirm followed by an opening parenthesis.
     */
    public static boolean scriptHasDialogs(final String js) {
        if (js == null) return false;

        // early out
        if (js.contains("dialog")) return true;

        if (dialogPattern == null) dialogPattern = Pattern.compile("(alert|prompt|confirm)\\s*\\(");
        return dialogPattern.matcher(js).find();
    }

    /**
     * Wraps in a single script element one forwarding function for each built-in whose name occurs
     * in script. A null script includes every built-in.
     */
    public static String getWrappedBuiltinFunctions(String script) {
        StringBuilder sb = new StringBuilder();
        sb.append("<script type=\"text/javascript\">");
        appendWrappedFunctions(script, FUNCTION_NAMES, FUNCTION_ARG_TYPES, sb);
        sb.append("</script>");
        return sb.toString();
    }
    /**
     * For each included name this writes, for example, function call(a1, a2){ return tk.call(a1,
     * a2);} with parameters a1 to aN taken from the types table. Inclusion is a substring test on
     * funcList, so call is also included whenever only callBlock appears.
     */
    private static void appendWrappedFunctions(final String funcList, final String[] names, ArgType[][] argTypes, StringBuilder sb) {
        int t = 0;
        for (String name : names) {
            if (funcList == null || funcList.contains(name)) {
                sb.append("function");
                sb.append(' ');
                sb.append(name);
                sb.append('(');
                for (int i = 1; i < argTypes[t].length; i++) {
                    if (i != 1) sb.append(", ");
                    sb.append("a");
                    sb.append(i);
                }
                sb.append("){ ");
                // Functions with a None return get no return keyword, so the wrapper's result is
                // undefined in JS.
                if (argTypes[t][0] != ArgType.None) {
                    sb.append("return");
                    sb.append(' ');
                }
                sb.append(tkCallPrefix(name));
                for (int i = 1; i < argTypes[t].length; i++) {
                    if (i != 1) sb.append(", ");
                    sb.append("a");
                    sb.append(i);
                }
                sb.append(");");
                sb.append("} ");
            }
            // t advances for every name, whether included or not, which keeps it lined up with
            // argTypes.
            t++;
        }
    }

    /**
     * Maps each array base name to the highest index found among array-element keys. For base %arr
     * with keys %arr1 and %arr3 the map holds %arr -> 3. A base that also exists as a plain key is
     * skipped, so the plain variable takes precedence over its elements.
     */
    public static HashMap<String, Integer> getArrayNames(Bundle vars) {
        HashMap<String, Integer> arrayNames = new HashMap<>();
        Set<String> nameSet = vars.keySet();
        for (String name : nameSet) {
            if (EditConstants.isArrayElement(name)) {
                String base = EditConstants.getArrayBase(name);
                int i = Integer.parseInt(name.substring(base.length()));
                if (vars.containsKey(base)) {
                    TaskerLog.logInfo("JSI", "getArrayNames: ignore array index, have base simple variable");
                } else {
                    // max starts at 0, so an element index of 0 or less never raises the value
                    // stored for its base.
                    int max = 0;
                    if (arrayNames.containsKey(base)) max = arrayNames.get(base);
                    if (i > max) max = i;
                    arrayNames.put(base, max);
                }
            }
        }
        return arrayNames;
    }
    /**
     * Declares the base's script name as an array of quoted strings for indices 1 to max in order,
     * so script index 0 holds element 1. Elements a, b and c give ['a','b','c'], and each value
     * first passes through escapeForScript.
     */
    private static void appendArrayVarDecl(StringBuilder sb, String baseName, int max, Bundle vars) {
        sb.append("var ");
        sb.append(EditConstants.toJsName(baseName));
        sb.append(" = [");
        for (int e = 1; e <= max; e++) {
            String varname = baseName + e;
            String val = vars.containsKey(varname) ? escapeForScript(vars.getString(varname)) : "undefined";
            if (e != 1) sb.append(',');
            sb.append('\'');
            sb.append(val);
            sb.append('\'');
        }
        sb.append("]; ");
    }
    /**
     * Generates JS that copies an array back into numbered locals. For base %arr with script name
     * N it produces a loop that calls tk.setLocal('%arr'+(ZWQDR+1),N[ZWQDR]) for each defined
     * element.
     */
    private static void appendArrayLocalSetter(StringBuilder sb, String baseName) {
        String name = EditConstants.toJsName(baseName);
        // ZWQDR is the loop counter in the generated JS, and it is also used to index the array.
        String varname = name + "[ZWQDR]";
        // Closes the quoted base name and adds the index plus one, so script element 0 is stored
        // back as <base>1.
        String lsname = baseName + "'+(ZWQDR+1)";
        // Copies back only if the name still holds an Array when the finally block runs. If the
        // script replaced it with something else, nothing is written for this base.
        sb.append("if(");
        sb.append("typeof ");
        sb.append(name);
        sb.append("==\"object\" &&");
        sb.append(name);
        sb.append(" instanceof Array");
        sb.append("){");
            sb.append("for(ZWQDR=0;ZWQDR<"+name+".length;ZWQDR++){ ");
                // Defined elements go back through setLocal. An undefined hole at an index below
                // the array length clears the matching local.
                sb.append("if("+varname+"!=undefined){");
                sb.append(tkCallPrefix("setLocal") + "'" + lsname + "," + varname + ");");
                sb.append("}else{");
                sb.append(tkCallPrefix("_clearLocal")+"'"+lsname+");");
                sb.append('}');
            sb.append('}');
        sb.append('}');
    }
    /**
     * Returns the HTML that runs scriptText, or null when a listed library file is missing or
     * unreadable. The output holds the library script elements first, then the forwarding
     * functions, then the user script. With adoptLocals the script runs inside try, and finally
     * copies variables back and, when autoExit is set, calls tk.exit(). Locals are therefore saved
     * even when the script throws.
     */
    public static String wrapScript(Context c, String scriptText, boolean adoptLocals, String libList, boolean autoExit, Bundle vars) {
        StringBuilder wrapPre = new StringBuilder();
        StringBuilder wrapPost = new StringBuilder();
        StringBuilder wrapArrayPost = new StringBuilder();

        HashMap<String, Integer> arrayNames = getArrayNames(vars);
        if (arrayNames.size() > 0) {
            for (Map.Entry<String, Integer> me : arrayNames.entrySet()) {
                String baseName = me.getKey();
                // Only bases whose script name occurs somewhere in the text are declared and
                // copied back. The check is a substring test, so a mention inside a comment also
                // counts.
                if (scriptText.contains(EditConstants.toJsName(baseName))) {
                    appendArrayVarDecl(wrapPre, baseName, me.getValue(), vars);
                    appendArrayLocalSetter(wrapPost, baseName);
                }
            }
        }

        // Each plain local the script mentions gets a string declaration before the script and a
        // setter after it. Array elements are skipped here because the loop above handled them.
        for (String name : vars.keySet()) {
            if (name == null) {
                TaskerLog.logError("JSI", "wrapScript: ignoring null name on local var list");
            } else if (!EditConstants.isArrayElement(name) && scriptText.contains(EditConstants.toJsName(name))) {
                wrapPre.append(buildVarDeclaration(c, name, vars));
                wrapPost.append(buildLocalSetter(name));
            }
        }

        // Variables the script declares with var are also copied back as locals named with a %, if
        // isLocalName accepts them. A var that holds an array literal matches both scans, but the
        // plain setter skips arrays at run time, so only the array setter writes it.
        Set<String> arrayVars = findArrayVarNames(scriptText);
        Set<String> vars2 = findVarNames(scriptText);
        for (String varname : vars2) {
            wrapArrayPost.append(buildLocalSetter("%" + varname));
        }
        for (String varname : arrayVars) {
            appendArrayLocalSetter(wrapArrayPost, "%" + varname);
        }

        StringBuilder sb = new StringBuilder();
        boolean hasLibs = false;
        // libList holds one library per line. A line starting with the path separator becomes a
        // file URI. File URIs are read and placed inline, and anything else becomes a src
        // reference that the WebView loads.
        if (!TextUtils.isEmpty(libList)) {
            String[] libs = libList.split("\n");
            if (!StorageUtil.isEmpty(libs)) {
                hasLibs = true;

                for (String lib : libs) {
                    lib = lib.trim();
                    if (lib.startsWith(File.separator)) lib = "file://" + lib;

                    Uri libUri = Uri.parse(lib);

                    File f = StorageUtil.hasScheme(libUri, "file") ? new File(libUri.getPath()) : null;
                    if (f != null) {
                        if (f.exists()) {
                            String libText = StorageUtil.readFile(f);
                            if (libText == null) {
                                TaskerLog.logDebug("JSI", "wrapScript: failed to read library from " + f);
                                // One missing or unreadable library file stops the whole wrap, and
                                // runPureScript then starts nothing.
                                return null;
                            } else {
                                sb.append("<script type=\"text/javascript\">");
                                sb.append(libText);
                                sb.append("</script>");
                            }
                        } else {
                            TaskerLog.logDebug("JSI", "wrapScript: non-existing library file: " + lib);
                            return null;
                        }

                    } else {
                        sb.append("<script type=\"text/javascript\" src=\"");
                        sb.append(lib);
                        sb.append("\"></script>");
                    }
                }
            }
        }

        // Built into a separate buffer so the script element is left out entirely when no wrapper
        // was produced.
        StringBuilder wrapFuncs = new StringBuilder();
        // with libraries, wrap every built-in function; otherwise only those the script text mentions
        appendWrappedFunctions(hasLibs ? null : scriptText, FUNCTION_NAMES, FUNCTION_ARG_TYPES, wrapFuncs);
        if (wrapFuncs.length() > 0) {
            sb.append("<script type=\"text/javascript\">");
            sb.append(wrapFuncs.toString());
            sb.append("</script>");
        }

        // Without adoptLocals the text runs as it is: no declarations, no copy-back and no
        // automatic exit.
        sb.append("<script type=\"text/javascript\">");
        if (adoptLocals) {
            sb.append("try{");
            sb.append(wrapPre.toString());
            sb.append(scriptText);
            // The newline before the closing brace ends any trailing // comment in the user
            // script, so it cannot swallow the finally block.
            sb.append(";\n}finally{");
            // Setters for var-declared names run before the setters for the caller's existing
            // locals, and tk.exit() comes last, after all copy-back.
            sb.append(wrapArrayPost.toString());
            sb.append(wrapPost.toString());
            if (autoExit) {
                sb.append(tkCallPrefix("exit") + ");");
            }
            sb.append("}");
        } else {
            sb.append(scriptText);
        }
        sb.append("</script>");

        return sb.toString();
    }

    public static boolean loadDirect(WebView wv, String data) {
        try {
            wv.loadDataWithBaseURL("file://", data, "text/html", "utf-8", null);
            return true;
        } catch (Exception e) {
            TaskerLog.logException("JSI", "loadDirect", e);
        }
        return false;
    }



    /**
     * When the action code is 129, the first string argument is the script text itself. Otherwise
     * a script already cached on the action is reused. Failing that, the first argument is a path
     * whose variables are replaced from localVars, and the text is read from bundled assets when
     * Kid.checkStandalone is true, or from the file system otherwise. A successful read is cached
     * with setScript, and the method returns null when the read fails.
     */
    public static String getScriptFromAction(Context c, Action a, Bundle localVars) {
        final String js;
        if (a.getCode() == 129) js = a.getStringArg(0).getValue();
        else {
            if (a.hasScript()) {
                js = a.getScript();
            } else {
                String scriptPath = EditConstants.replaceVars(c, a.getStringArg(0).getValue(), localVars);
                if (Kid.checkStandalone(c))
                    js = AppResources.readAsset(c.getResources(), "kid/js" + File.separator + Kid.toDottedName(scriptPath));
                else
                    js = StorageUtil.readFile(new File(StorageUtil.resolvePath(scriptPath)));
                if (js != null) a.setScript(js);
            }
        }
        return js;
    }

    /**
     * Turns on JavaScript and lets scripts open windows without a user gesture. The plugin state
     * and file access are set through reflection, and only when those setters exist on the running
     * platform. File access follows the fileAccess flag, while content access is always enabled.
     */
    public static void initWebSettings(WebView wv, boolean fileAccess) {
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        if (ReflectUtil.WebSettingsReflect.hasSetPluginState())
            ReflectUtil.WebSettingsReflect.setPluginState(ws, WebSettings.PluginState.ON);
        ws.setAllowContentAccess(true);
        if (ReflectUtil.WebSettingsReflect.hasSetFileAccess())
            ReflectUtil.WebSettingsReflect.setFileAccess(ws, fileAccess);
    }

    /**
     * Records variable names the script uses. With globalsOnly only names passed to global('...')
     * are scanned. Otherwise scanVars also receives funcNames and the two flags that decide
     * whether foreign globals and locals are allowed.
     */
    public static void scanCodeForVariables(final String js, final Set<String> funcNames, boolean globalsOnly, boolean allowForeignGlobals, boolean allowForeignLocals) {
        // Java look-behind needs a bounded length, which is why the pattern uses \s{0,5} instead
        // of \s*: up to five spaces after global( are accepted. The name must be at least three
        // characters, must not start or end with an underscore, and must be followed by a quote.
        // For example, global('%Level') yields Level.
        if (globalVarPattern == null)
            globalVarPattern = Pattern.compile("(?<=global\\(\\s{0,5}[\"']%?)[\\w&&[^_]][\\w0-9]+[\\w0-9&&[^_]](?=['\"])");
        if (globalsOnly) EditConstants.scanGlobals(globalVarPattern, js, false);
        else EditConstants.scanVars(globalVarPattern, js, funcNames, allowForeignGlobals, allowForeignLocals);
    }

    /**
     * The id travels in the message data under EXTRA_ID, so one handler can serve several bridges.
     */
    public static void sendMessageWithID(Handler h, int msgWhat, int id) {
        Message m = h.obtainMessage();
        m.what = msgWhat;
        Bundle b = new Bundle();
        b.putInt(EXTRA_ID, id);
        m.setData(b);
        h.sendMessage(m);
    }


    /**
     * Returns the running bridge, or null when wrapping, WebView creation or loading fails. The
     * caller owns the result and ends it with _stop. The script always runs with adoptLocals set,
     * so localVars receives the copy-back.
     */
    public static JsBridge runPureScript(final Context c, final int id, String caller, int timeoutSecs, boolean autoExit, final String script, String libList, Bundle localVars, Handler messageHandler) {
        String s = wrapScript(c, script, true, libList, autoExit, localVars);
        JsBridge jsb = null;
        if (s == null) {
            TaskerLog.logDebug("JSI", "runPureScript: wrap script failed");
        } else {
            TaskerLog.logInfo("JSI" + id, "wrapped script\n" + s);

            WebView wv;
            try {
                // A throwing WebView constructor is logged and treated as no WebView, so the
                // method returns null.
                wv = new WebView(c);
            } catch (Exception e) {
                TaskerLog.logException("JSI", "runPureScript", e);
                wv = null;
            }
            if (wv != null) {
                // The console client is installed before the page loads, so errors raised during
                // the first run of the script reach messageHandler.
                WebChromeClientCommon client = createConsoleClient(c, id, messageHandler);
                wv.setWebChromeClient(client);
                initWebSettings(wv, true);
                JsBridge bridge = new JsBridge(c, id, caller, timeoutSecs, wv, client, localVars, messageHandler);
                // Registered before loading, because an object added with addJavascriptInterface
                // is available from the next page load onward, and the wrappers and copy-back code
                // call tk.
                wv.addJavascriptInterface(bridge, TASKER_OBJECT_NAME);
                // The bridge is returned only if the load call succeeded. Otherwise it is dropped
                // without _stop being called.
                if (loadDirect(wv, s)) jsb = bridge;
            }
        }
        return jsb;
    }



    /**
     * Returns the action's text with a wait chosen by the caller. shell and getVoice use it, each
     * waiting for its own timeout argument plus 2 seconds.
     */
    private final String sendActionWithTimeout(final Action a, final long timeoutMS) {
        return sendActionAndWait(a, timeoutMS, false);
    }

    /**
     * Creates a console client whose handler turns page errors and warnings into WHAT_ERROR and
     * WHAT_WARNING messages for target, each tagged with the bridge id.
     */
    private static WebChromeClientCommon createConsoleClient(final Context c, final int id, final Handler target) {
        WebChromeClientCommon client = new WebChromeClientCommon(c);
        client.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 is the client's console-message code. Its bundle carries r, the level
                // name given to valueOf, l, the line, and m, the text.
                if (msg.what == 1) {
                    Bundle b = msg.getData();
                    WebChromeClientCommon.ConsoleLevel logLevel = WebChromeClientCommon.ConsoleLevel.valueOf(b.getString("r"));
                    TaskerLog.logInfo("JSI", "console: " + logLevel.toString() + ": " + b.getInt("l") + ": " + b.getString("m"));
                    Message m;
                    switch (logLevel) {
                        case ERROR:
                            m = target.obtainMessage();
                            m.what = WHAT_ERROR;
                            break;
                        case WARNING:
                            m = target.obtainMessage();
                            m.what = WHAT_WARNING;
                            break;
                        // Levels other than ERROR and WARNING are only logged and never sent to
                        // target.
                        default:
                            return;
                    }
                    m.setData(b);
                    // The id is added to the same bundle object already attached to the message,
                    // so it still reaches the receiver even though it is added after setData.
                    b.putInt(EXTRA_ID, id);
                    target.sendMessage(m);
                }
            }
        });
        return client;
    }

    /**
     * Keeps the given WebView and client until _stop. vars is held by reference, so changes made
     * by the script show up in the caller's Bundle.
     */
    public JsBridge(final Context context, int id, String caller, int timeoutSecs, final WebView webView, WebChromeClientCommon chromeClient, Bundle vars, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.webView = webView;
        this.localVars = vars;
        this.chromeClient = chromeClient;
        this.id = id;
        this.timeoutSecs = timeoutSecs;
        this.caller = caller;

        // Built once here, so a later setID does not change the tag used in log lines.
        logTag = "JSI" + id;
        MyWebView.setup(this.webView);
    }

    /**
     * Runs a as a one-action task and blocks the calling thread until the task reports completion,
     * the bridge stops, or timeoutMS passes. It returns "true" or "false" when expectBool is set.
     * Otherwise it returns the output text on success, or null on failure or timeout.
     */
    private String sendActionAndWait(final Action a, final long timeoutMS, final boolean expectBool) {
        // The signal is reset before anything starts, so an open left over from an earlier call
        // cannot end this wait early.
        actionSignal.close();
        actionResult = null;
        actionState = ActionState.Waiting;
        TaskerLog.logInfo(logTag, "sendAction: " + a.getName() + " timeoutMS: " + timeoutMS);
        // A random suffix keeps the name of each call distinct, and it ties the completion
        // broadcast to this call only.
        final String taskName = TASK_NAME_PREFIX + id + ":" + Long.toString(new Random().nextInt());
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Compares the intent data with this call's task name and ignores completions of
                // any other task.
                if (intent.getData().getSchemeSpecificPart().equals(taskName)) {
                    boolean success = intent.getBooleanExtra("success", false);
                    byte[] ba = intent.getByteArrayExtra("output");
                    TaskerLog.logInfo(logTag, "JSI" + id + ": onReceive: result: " + success);
                    if (success) {
                        actionState = ActionState.Success;
                        // Output bytes are turned into text only on success. A success without
                        // output leaves actionResult null, and the return maps that to an empty
                        // string.
                        if (ba != null) actionResult = ByteConvert.toText(ba);
                    } else actionState = ActionState.Failure;
                    // The receiver unregisters itself. The waiting thread unregisters it again
                    // afterwards, which covers the timeout case where no broadcast arrives.
                    if (JsBridge.this.context != null) StorageUtil.safeUnregister(getContext(), this);
                    if (actionSignal != null) actionSignal.open();
                }
            }
        };
        // Registered before the task starts, so a completion that arrives quickly is not missed.
        getContext().registerReceiver(br, TaskerIntent.createTaskCompleteFilter(taskName), Context.RECEIVER_NOT_EXPORTED);
        Task task = ProfileStore.createTask();
        task.setName(taskName);
        // The task's own limit is the bridge timeout plus 2 seconds. It is separate from
        // timeoutMS, which only bounds how long this thread waits.
        task.setTimeout(timeoutSecs + 2);
        task.addAction(a);

        // A caller of the form name:rest has its return variable prepared in localVars before the
        // task runs.
        if (caller != null) {
            int p = caller.indexOf(":");
            if (p != -1) {
                String rtnVarName = caller.substring(0, p);
                EditConstants.prepareReturnVar(rtnVarName, localVars);
            }
        }

        // Runs the task with this bridge's locals and caller. The next line then blocks until the
        // receiver opens actionSignal, _stop opens it, or timeoutMS passes.
        ExecuteService.executeTask(getContext(), task,
                5, -1, -1, -1, null, EditConstants.getVarsForTask(localVars), caller, localVars);
        // wait for result
        actionSignal.block(timeoutMS);
        StorageUtil.safeUnregister(getContext(), br);
        // Still Waiting means no completion arrived, so the call fails. Unless teardown is already
        // under way, a _stop is posted to the WebView's thread, which ends the whole script.
        if (actionState == ActionState.Waiting) {
            actionState = ActionState.Failure;
            synchronized(stateLock) {
                if (!isStopping()) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            JsBridge.this._stop();
                        }
                    });
                }
            }
        }
        // Success with expectBool gives "true", and success without it gives the output or an
        // empty string. Failure or timeout gives "false" with expectBool and null without it.
        return actionState == ActionState.Success ? (expectBool ? "true" : (actionResult != null ? actionResult : "")) : (expectBool ? "false" : null);
    }

    /**
     * True only when the task reported success, and false on failure, timeout or stop.
     */
    private final boolean sendActionForTrue(final Action a, final long timeoutMS) {
        return "true".equals(sendActionAndWait(a, timeoutMS, true));
    }

    /**
     * Waits a fixed 60 seconds. Returns null on failure or timeout, and an empty string on success
     * without output.
     */
    private final String sendActionForText(final Action a) {
        return sendActionAndWait(a, 60000L, false);
    }

    /**
     * The common path for actions that return a bool, with a fixed 60-second wait.
     */
    private final boolean sendAction(final Action a) {
        return sendActionForTrue(a, 60000L);
    }

    /**
     * Logs the function name with both flags, then reports whether work may proceed. The flag is
     * read without stateLock.
     */
    private boolean checkNotStopping(String funcName) {
        TaskerLog.logInfo(logTag, "func: " + funcName +
                " stopping: " + stopping + " stopped: " + stopped);
        return !isStopping();
    }

    /**
     * For actions that take no arguments. Returns false without running anything once stopping is
     * set.
     */
    private boolean runSimpleAction(String funcName, int actionCode) {
        boolean rtn = false;
        if (checkNotStopping(funcName)) rtn = sendAction(new Action(actionCode));
        return rtn;
    }
    /**
     * Used by the volume functions: arg 0 is the level, and args 1 and 2 are the display and sound
     * flags passed in by the caller.
     */
    private boolean runTripleArgAction(String funcName, int actionCode, int a0, boolean a1, boolean a2) {
        boolean rtn = false;
        if (checkNotStopping(funcName)) {
            Action a = new Action(actionCode);
            a.setInt(0, a0);
            a.setBool(1, a1);
            a.setBool(2, a2);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * Runs an action with a single on/off argument at the given index.
     */
    private boolean runToggleAction(String funcName, int actionCode, int index, boolean on) {
        boolean rtn = false;
        if (checkNotStopping(funcName)) {
            Action a = new Action(actionCode);
            // Code 512 takes an int with the opposite sense, 0 for on and 1 for off. Every other
            // code takes a switch value of 1 for on and 0 for off.
            if (actionCode == 512) {
                a.setInt(index, on ? 0 : 1);
            }
            else a.setSwitch(index, on ? 1 : 0);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * Maps gps to 0, net to 1 and any to 2, and anything else to -1 with a log line.
     * String.matches treats src as a regular expression that must match the whole literal, and the
     * literals are tried in that order.
     */
    private int parseSource(String label, String src) {
        int n = "gps".matches(src) ? 0 : ("net".matches(src) ? 1 : ("any".matches(src) ? 2 : -1));
        if (n == -1) TaskerLog.logDebug("JSI", label + ": bad source: " + src);
        return n;
    }
    /**
     * For example, setLocal gives tk.setLocal( and the caller appends the arguments and the
     * closing parenthesis.
     */
    private static String tkCallPrefix(String name) {
        return TASKER_OBJECT_NAME + '.' + name + '(';
    }
    // makes a value safe inside a single-quoted JS string within a script element
    private static String escapeForScript(String s) {
        // Backslashes are doubled first, so the backslashes added by the later steps are not
        // doubled again. The text a'b, then a newline, then c becomes a\'b\nc. Any </ becomes <\/
        // so the value cannot close the script element. null gives an empty string.
        return s == null ? "" : s.replace("\\", "\\\\").replaceAll("\n", "\\\\n").replaceAll("'", "\\\\'").replace("</", "<\\/");
    }
    /**
     * Group 1 of exp is the candidate name. It is kept only if %name passes isLocalName, and other
     * matches are logged and dropped.
     */
    private static Set<String> getUserScriptVars(String script, String exp) {
        Set<String> vars = new HashSet<>();
        Pattern p = Pattern.compile(exp, 0);
        Matcher m = p.matcher(script);
        while (m.find()) {
            String name = m.group(1);
            if (EditConstants.isLocalName("%" + name)) vars.add(name);
            else TaskerLog.logInfo("JSI", "getUserScriptVarsAux: ignoring local var name: " + name);
        }
        return vars;
    }
    private static Set<String> findVarNames(String js) {
        // Matches var declarations at the start of the text or after whitespace, a semicolon or a
        // brace. Only the first name of a list such as var abc, xyz is found.
        return getUserScriptVars(js, "(?:[\\s;}{]|^)var\\s+([\\w&&[^_]][\\w0-9]+[\\w0-9&&[^_]])");
    }
    private static Set<String> findArrayVarNames(String js) {
        // Like findVarNames, but only when the initializer starts with [ or new Array(, as in var
        // list = [1,2].
        return getUserScriptVars(js, "(?:[\\s;}{]|^)var\\s+([\\w&&[^_]][\\w0-9]+[\\w0-9&&[^_]])\\s*=\\s*(?:new\\s+Array\\s*\\(|\\[)");
    }
    /**
     * Generates JS that writes one variable back. It does nothing when the variable is undefined
     * or holds an Array. When the value is null, which equals undefined under ==, it calls
     * tk._clearLocal('name'). Otherwise it calls tk.setLocal('name',value). The name is written in
     * quotes and the value is passed as the variable itself.
     */
    private static String buildLocalSetter(String name) {
        String var = EditConstants.toJsName(name);

        StringBuilder ls = new StringBuilder();
        ls.append("if(");
        ls.append("typeof ");
        ls.append(var);
        ls.append("!=\"undefined\"");
        ls.append(" &&");    // array check
        ls.append("(");
            ls.append("typeof ");
            ls.append(var);
            ls.append("!=\"object\"");
            ls.append("||");
            ls.append(var);
            ls.append("==null");
            ls.append("||");
            ls.append("(!(");
            ls.append(var);
            ls.append(" instanceof Array)");
            ls.append(")");
        ls.append(")");
        ls.append("){");
            ls.append("if(");
            ls.append(var);
            ls.append("==undefined){");
                ls.append(tkCallPrefix("_clearLocal"));
                ls.append('\'');
                ls.append(name);
                ls.append("'");
                ls.append(");");
            ls.append("}else{");
                ls.append(tkCallPrefix("setLocal"));
                ls.append('\'');
                ls.append(name);
                ls.append("'");
                ls.append(',');
                ls.append(var);
                ls.append(");");
            ls.append("}");
        ls.append("}");
        return ls.toString();
    }

    /**
     * Every local is declared as a JS string regardless of its content. A value of it's gives var
     * <name> = 'it\'s'; with the name taken from toJsName.
     */
    private static String buildVarDeclaration(Context c, String name, Bundle vars) {
        String v = escapeForScript(EditConstants.getLocalValue(c, name, vars));
        return "var " + EditConstants.toJsName(name) + " = '" + v + "'; ";
    }

    /**
     * Both null and the literal text undefined become an empty string. Every other value is
     * returned unchanged.
     */
    private String undefinedToEmpty(String s) {
        if (s == null) return "";
        return s.equals("undefined") ? "" : s;
    }



    private Context getContext() {
        return context;
    }

    /**
     * Waiting is set before each task runs and replaced by the receiver. If it is still Waiting
     * after the wait, the call timed out or the bridge stopped.
     */
    private enum ActionState {
        Waiting,
        Failure,
        Success
    }



    /**
     * One signal serves every action call on this bridge, so calls must not overlap, because each
     * call closes it and clears actionResult. _stop opens it to release a waiting thread.
     */
    private final ConditionVariable actionSignal = new ConditionVariable();

    /**
     * volatile because the receiver writes these fields on the thread that runs onReceive, while
     * the waiting script thread reads them.
     */
    private volatile ActionState actionState;
    private volatile String actionResult;


    /**
     * Read without stateLock. Callers that must act on the result together with other state take
     * the lock themselves, as exit and sendActionAndWait do.
     */
    private boolean isStopping() {
        return stopping;
    }


    //////////// public JS interfaces ///////////

    @JavascriptInterface
    public void _clearLocal(String name) {
        // A name without a leading % gets one, so x and %x clear the same local. Unlike setLocal,
        // no validity or local-name check is made before removal.
        if (!checkNotStopping("_clearLocal")) return;
        if (!name.startsWith("%")) name = "%" + name;
        TaskerLog.logInfo(logTag, "_clearLocal: " + name);
        localVars.remove(name);
    }

    public Bundle _getLocalVars() {
        return localVars;
    }

    public WebView _getWebView() {
        return webView;
    }

    public Handler _getHandler() {
        return handler;
    }

    // called async
    public void _stop() {
        // Teardown runs once under stateLock. It sets stopping first so script calls refuse work,
        // drops queued messages 0 to 4, stops loading, and opens actionSignal to release a thread
        // waiting on a task. It then destroys the client, removes tk and nulls every held
        // reference. A second call finds stopped set and only logs.
        synchronized(stateLock) {
            if (!stopped) {
                stopping = true;

                TaskerLog.logInfo(logTag, "stop");
                for (int i = WHAT_FIRST; i <= WHAT_LAST; i++) {
                    if (handler != null) handler.removeMessages(i);
                }
                if (webView != null) webView.stopLoading();
                // Without this, a script thread blocked in sendActionAndWait would keep waiting
                // until its own timeout.
                actionSignal.open();

                if (chromeClient != null) {
                    chromeClient.destroy();
                }
                MyActivity.unbindAllReferences(webView);
                if (webView != null) {
                    webView.removeJavascriptInterface(TASKER_OBJECT_NAME);
                    webView = null;
                }
                context = null;
                handler = null;
                localVars = null;
                chromeClient = null;
                stopped = true;
            }
        }
        TaskerLog.logInfo(logTag, "stop() finished");
    }

    public int getID() {
        return id;
    }
    /**
     * logTag keeps the id the bridge was built with, and only later task names and messages use
     * the new id.
     */
    public void setID(int id) {
        this.id = id;
    }



    /**
     * Returns the text undefined when the bridge is stopping, when the name is not a valid local
     * name or reference, or when no such local is set. A bare name gets a % prefix first. %caller
     * returns the caller field, which may be null.
     */
    @JavascriptInterface
    public String local(String name) {
        String val = "undefined";
        if (checkNotStopping("local")) {
            if (!name.startsWith("%")) name = "%" + name;
            if (!EditConstants.isNameOrReference(name) || !EditConstants.isLocalName(name)) {
                TaskerLog.logDebug("JSI", "local: ignoring global var " + name);
            } else {
                if (name.equals("%caller")) {
                    val = caller;
                } else {
                    // resolveLocalName may turn a reference into the real local name, and that
                    // name is then looked up in localVars.
                    String lsName = EditConstants.resolveLocalName(getContext(), name, localVars, "js/local");
                    if (localVars.containsKey(lsName)) val = localVars.getString(lsName);
                }
            }
        }
        return val;
    }

    /**
     * Returns the text undefined when the bridge is stopping or the name is a local one. A bare
     * name gets a % prefix, so global('X') reads %X.
     */
    @JavascriptInterface
    public String global(String name) {
        String val = "undefined";
        if (checkNotStopping("global")) {
            if (!name.startsWith("%")) name = "%" + name;
            if (EditConstants.isLocalName(name)) TaskerLog.logDebug("JSI", "global: ignoring local var " + name);
            else val = EditConstants.getGlobalValue(getContext(), name);
        }
        return val;
    }

    /**
     * A bare name gets a % prefix. Invalid names and global names are logged and ignored. The
     * resolved name receives val in localVars, which the caller sees because the Bundle is shared.
     */
    @JavascriptInterface
    public void setLocal(String name, String val) {
        if (!checkNotStopping("setLocal")) return;
        if (!name.startsWith("%")) name = "%" + name;
        if (!EditConstants.isNameOrReference(name) || !EditConstants.isLocalName(name)) {
            TaskerLog.logDebug("JSI", "setLocal: bad local var name or reference: " + name);
        } else {
            String lsName = EditConstants.resolveLocalName(getContext(), name, localVars, "js/setlocal");
            TaskerLog.logInfo(logTag, "setLocal: " + lsName + "->" + val);
            localVars.putString(lsName, val);
        }
    }

    /**
     * Checks run in order: not stopping, valid name after adding %, not a local name. Only then is
     * the global written.
     */
    @JavascriptInterface
    public void setGlobal(String name, String val) {
        if (checkNotStopping("setGlobal")) {
            if (!name.startsWith("%")) name = "%" + name;
            if (!EditConstants.isValidVarName(name))
                TaskerLog.logDebug(logTag, "setGlobal: ignoring invalid varname " + name);
            else {
                if (EditConstants.isLocalName(name))
                    TaskerLog.logDebug(logTag, "setGlobal: ignoring local var " + name);
                else {
                    TaskerLog.logInfo(logTag, "setGlobal: " + name + "->" + val);
                    EditConstants.setGlobalValue(getContext(), name, val, "setGlobal");
                }
            }
        }
    }



    /**
     * Converts val using the named mode and returns the result text, or the text undefined on
     * failure or stop. The mode's index in CONVERT_MODES is passed to the action.
     */
    @JavascriptInterface
    public final String convert(String val, String mode) {
        String s = "undefined";
        if (checkNotStopping("convert")) {
            // val reaches the action through a fixed scratch local. It is removed afterwards,
            // whether or not the action succeeded.
            String varname = "%rer8ewhckxke";
            localVars.putString(varname, val);

            int n = StorageUtil.indexOf(mode, ActionSpecs.CONVERT_MODES);
            Action a = new Action(596);
            a.setString(0, varname);
            a.setInt(1, n);
            a.setString(2, "");

            String sr = sendActionForText(a);
            if (sr != null) s = sr;
            localVars.remove(varname);
        }
        return s;
    }



    /**
     * Shows a short toast directly, without running a task, and so returns at once.
     */
    @JavascriptInterface
    public void flash(String msg) {
        if (checkNotStopping("flash")) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
    @JavascriptInterface
    public void flashLong(String msg) {
        if (checkNotStopping("flashLong")) Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }
    /**
     * undefined becomes normal. The type's index in REBOOT_TYPES is the action argument, and an
     * unknown type is logged and returns false without running anything.
     */
    @JavascriptInterface
    public boolean reboot(String type) {
        boolean rtn = false;
        if (checkNotStopping("reboot")) {
            if ("undefined".equals(type)) type = "normal";
            int n = StorageUtil.indexOf(type, ActionSpecs.REBOOT_TYPES);
            if (n == -1) {
                TaskerLog.logDebug("JSI", "reboot: bad type: " + type);
            } else {
                Action a = new Action(59);
                a.setInt(0, n);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }
    /**
     * Uses the same path as reboot with the type shutdown.
     */
    @JavascriptInterface
    public boolean shutdown() {
        return reboot("shutdown");
    }
    /**
     * The next several functions run no-argument actions through runSimpleAction, returning false
     * once stopping is set.
     */
    @JavascriptInterface
    public final boolean systemLock() {
        return runSimpleAction("systemLock", 16);
    }
    @JavascriptInterface
    public boolean disable() {
        return runSimpleAction("disable", 139);
    }
    @JavascriptInterface
    public boolean endCall() {
        return runSimpleAction("endCall", 733);
    }
    @JavascriptInterface
    public boolean takeCall() {
        return runSimpleAction("takeCall", 731);
    }
    /**
     * The toggle functions here all pass switch index 0 to runToggleAction, which turns on into
     * the action's on/off value.
     */
    @JavascriptInterface
    public boolean setAutoSync(boolean on) {
        return runToggleAction("setAutoSync", 331, 0, on);
    }
    @JavascriptInterface
    public boolean setAirplaneMode(boolean on) {
        return runToggleAction("setAirplaneMode", 333, 0, on);
    }
    @JavascriptInterface
    public boolean setBT(boolean on) {
        return runToggleAction("setBT", 294, 0, on);
    }
    @JavascriptInterface
    public boolean setWifi(boolean on) {
        return runToggleAction("setWifi", 425, 0, on);
    }
    @JavascriptInterface
    public boolean carMode(boolean on) {
        return runToggleAction("carMode", 988, 0, on);
    }
    @JavascriptInterface
    public boolean nightMode(boolean on) {
        return runToggleAction("nightMode", 989, 0, on);
    }
    @JavascriptInterface
    public boolean displayAutoBright(boolean on) {
        return runToggleAction("displayAutoBright", 808, 0, on);
    }
    @JavascriptInterface
    public boolean displayAutoRotate(boolean on) {
        return runToggleAction("displayAutoRotate", 822, 0, on);
    }
    @JavascriptInterface
    public boolean pulse(boolean on) {
        return runToggleAction("pulse", 259, 0, on);
    }
    @JavascriptInterface
    public final boolean clearKey(String key) {
        return false;
    }
    /**
     * timeS must be from 1 to 600 seconds. Outside that range the reason is logged and false
     * returned without showing anything. Missing texts become empty through undefinedToEmpty.
     */
    @JavascriptInterface
    public boolean popup(String title, String text, boolean overKeyg, String back, String layout, int timeS) {
        String s = null;
        boolean rtn = false;
        if (checkNotStopping("popup")) {
            if (timeS > 600) s = "popup: max timeout is 600";
            else {
                if (timeS < 1) s = "popup: min timeout is 1";
                else {
                    Action a = new Action(550);
                    a.setString(0, undefinedToEmpty(title));
                    a.setString(1, undefinedToEmpty(text));
                    a.setString(2, undefinedToEmpty(back));
                    a.setString(3, undefinedToEmpty(layout));
                    a.setBool(5, overKeyg);
                    a.setInt(4, timeS);
                    // The wait budget is the display timeout plus 2 seconds, so a timeS of 10
                    // waits up to 12000 ms.
                    rtn = sendActionForTrue(a, (timeS + 2) * 1000L);
                }
            }
        }
        if (s != null) TaskerLog.logDebug("JSI", s);
        return rtn;
    }
    /**
     * Answers directly from the ids of active profiles, without running a task. The first profile
     * whose name equals name exactly gives true.
     */
    @JavascriptInterface
    public boolean profileActive(String name) {
        boolean active = false;
        if (checkNotStopping("profileActive")) {
            TaskerData pl = ProfileStore.getInstance(getContext());
            int actives[] = MonitorService.getActiveProfileIds();
            for (int id : actives) {
                if (name.equals(pl.getProfileName(id))) {
                    active = true;
                    break;
                }
            }
        }
        return active;
    }
    /**
     * set becomes 1 or 0 in arg 1, and the profile name goes in arg 0.
     */
    @JavascriptInterface
    public boolean enableProfile(String name, boolean set) {
        boolean rtn = false;
        if (checkNotStopping("enableProfile")) {
            Action a = new Action(159);
            a.setString(0, undefinedToEmpty(name));
            a.setInt(1, set ? 1 : 0);
            rtn = sendAction(a);
        }
        return rtn;
    }
    @JavascriptInterface
    public boolean enterKey(String title, String key, boolean overKeyg, boolean confirm, String back, String layout, int timeout) {
        return false;
    }
    /**
     * Asks the owner to end the script by sending WHAT_EXIT with this bridge's id, unless teardown
     * has already begun or there is no handler. The check and the send happen together under
     * stateLock.
     */
    @JavascriptInterface
    public void exit() {
        checkNotStopping("exit");
        synchronized (stateLock) {
            if (!isStopping() && handler != null) {
                sendMessageWithID(handler, WHAT_EXIT, id);
            }
        }
        // Pauses the calling thread for 200 ms while holding this object's monitor. An interrupt
        // only shortens the pause.
        synchronized (this) {
            try {
                Thread.sleep(200L);
            } catch (Exception e) {
                // interruption only shortens the pause
            }
        }
    }
    /**
     * Arg 5 is set to false before the name and priority go in. Missing parameters become empty
     * strings, while the name is passed unchanged.
     */
    @JavascriptInterface
    public boolean performTask(String name, int priority, String par1, String par2) {
        boolean rtn = false;
        if (checkNotStopping("performTask")) {
            Action a = new Action(130);
            a.setBool(5, false);
            a.setString(0, name);
            a.setInt(1, priority);
            a.setString(2, undefinedToEmpty(par1));
            a.setString(3, undefinedToEmpty(par2));
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * Answers from the list of running task names, without running an action, and returns false
     * once stopping is set.
     */
    @JavascriptInterface
    public boolean taskRunning(String name) {
        return checkNotStopping("taskRunning") ? ExecuteService.getRunningTaskNames().contains(name) : false;
    }
    /**
     * Splits ms into days, hours, minutes, seconds and milliseconds for the wait action, then
     * waits for the whole duration plus a margin.
     */
    @JavascriptInterface
    public boolean wait(int ms) {
        boolean ok = false;
        if (checkNotStopping("wait")) {
            long total = ms;
            // Each step uses a strict comparison. 90500 ms gives 0 days, 0 hours, 1 minute, 30
            // seconds and 500 ms. Exactly 60000 ms gives 0 minutes and 60 seconds, because 60000
            // is not greater than 60000.
            int days = (int) (total > 86400000L ? total / 86400000L : 0L);
            long afterDays = (int) (total - days * 86400000L);
            int hours = (int) (afterDays > 3600000L ? afterDays / 3600000L : 0L);
            long afterHours = (int) (afterDays - hours * 3600000L);
            int mins = (int) (afterHours > 60000L ? afterHours / 60000L : 0L);
            long afterMins = (int) (afterHours - mins * 60000L);
            int secs = (int) (afterMins > 1000L ? afterMins / 1000L : 0L);
            int millis = (int) (afterMins - secs * 1000L);
            TaskerLog.logInfo(logTag, "waitcomps:" + millis + " " + secs + " " + mins + " " + hours + " " + days);
            // The margin is twice a unit that depends on the largest non-zero part, and it is at
            // least 10 seconds. For 90500 ms the unit is 1000, so the thread waits up to 100500
            // ms.
            long unit = days > 0 ? 3600000L : hours > 0 ? 60000L : mins > 0 ? 1000L : secs > 0 ? 100L : millis / 3;
            Action a = new Action(30);
            a.setInt(0, millis);
            a.setInt(1, secs);
            a.setInt(2, mins);
            a.setInt(3, hours);
            a.setInt(4, days);
            // the wait itself plus a margin
            ok = sendActionForTrue(a, total + Math.max(unit * 2L, 10000L));
        }
        return ok;
    }



    /**
     * Source, codec and format are looked up by name in their lists and checked in that order.
     * Only the first bad one is logged, and nothing is recorded when any of them fails.
     */
    @JavascriptInterface
    public boolean audioRecord(String path, String src, String codec, String format) {
        boolean ok = false;
        if (checkNotStopping("audioRecord")) {
            int nsrc = StorageUtil.indexOf(src, ActionSpecs.AUDIO_SOURCES);
            int ncod = StorageUtil.indexOf(codec, ActionSpecs.AUDIO_CODECS);
            int nfor = StorageUtil.indexOf(format, ActionSpecs.AUDIO_FORMATS);
            String msg = null;
            if (nsrc == -1) msg = "audioRecord: bad source: " + src;
            else if (ncod == -1) msg = "audioRecord: bad codec: " + codec;
            else if (nfor == -1) msg = "audioRecord: bad format: " + format;
            else {
                Action a = new Action(455);
                a.setString(0, path);
                a.setInt(1, nsrc);
                a.setInt(3, ncod);
                a.setInt(4, nfor);
                a.setInt(2, 0);
                ok = sendAction(a);
            }
            if (msg != null) TaskerLog.logDebug("JSI", msg);
        }
        return ok;
    }
    @JavascriptInterface
    public boolean audioRecordStop() {
        boolean rtn = false;
        if (checkNotStopping("audioRecordStop")) {
            Action a = new Action(657);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * An undefined URL becomes empty before the action runs.
     */
    @JavascriptInterface
    public boolean browseURL(String url) {
        boolean rtn = false;
        if (checkNotStopping("browseURL")) {
            Action a = new Action(104);
            a.setString(0, undefinedToEmpty(url));
            rtn = sendAction(a);
        }
        return rtn;
    }


    /**
     * The button name must appear in BUTTON_NAMES, and its index becomes arg 0. An unknown name is
     * logged and returns false.
     */
    @JavascriptInterface
    public boolean button(String code) {
        boolean rtn = false;
        if (checkNotStopping("button")) {
            int n = StorageUtil.indexOf(code, ActionSpecs.BUTTON_NAMES);
            if (n == -1) TaskerLog.logDebug("JSI", "button: unknown button: " + code);
            else {
                Action a = new Action(703);
                a.setInt(0, n);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }
    /**
     * The direction must appear in DPAD_DIRECTIONS. repeat is passed unchanged as arg 1.
     */
    @JavascriptInterface
    public boolean dpad(String dir, int repeat) {
        boolean rtn = false;
        if (checkNotStopping("dpad")) {
            int n = StorageUtil.indexOf(dir, ActionSpecs.DPAD_DIRECTIONS);
            if (n == -1) TaskerLog.logDebug("JSI", "dpad: bad dir: " + dir);
            else {
                Action a = new Action(701);
                a.setInt(0, n);
                a.setInt(1, repeat);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }
    /**
     * text and repeat go into args 0 and 1 unchanged.
     */
    @JavascriptInterface
    public final boolean type(String text, int repeat) {
        boolean rtn = false;
        if (checkNotStopping("type")) {
            Action a = new Action(702);
            a.setString(0, text);
            a.setInt(1, repeat);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * The action's result is discarded, and the script receives no value.
     */
    @JavascriptInterface
    public void goHome(int screen) {
        if (checkNotStopping("goHome")) {
            Action a = new Action(25);
            a.setInt(0, screen);
            sendAction(a);
        }
    }


    /**
     * num is passed unchanged, and auto goes in as arg 1.
     */
    @JavascriptInterface
    public boolean call(String num, boolean auto) {
        boolean rtn = false;
        if (checkNotStopping("call")) {
            Action a = new Action(90);
            a.setString(0, num);
            a.setBool(1, auto);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * Missing match text becomes empty, and info goes in as arg 1.
     */
    @JavascriptInterface
    public boolean callBlock(String numMatch, boolean info) {
        boolean rtn = false;
        if (checkNotStopping("callBlock")) {
            Action a = new Action(95);
            a.setString(0, undefinedToEmpty(numMatch));
            a.setBool(1, info);
            rtn = sendAction(a);
        }
        return rtn;
    }
    @JavascriptInterface
    public boolean callDivert(String fromMatch, String to, boolean info) {
        boolean rtn = false;
        if (checkNotStopping("callDivert")) {
            Action a = new Action(97);
            a.setString(0, undefinedToEmpty(fromMatch));
            a.setString(1, undefinedToEmpty(to));
            a.setBool(2, info);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * Arg 1 is always false for this call, and only the match text comes from the script.
     */
    @JavascriptInterface
    public boolean callRevert(String numMatch) {
        boolean rtn = false;
        if (checkNotStopping("callRevert")) {
            Action a = new Action(99);
            a.setString(0, undefinedToEmpty(numMatch));
            a.setBool(1, false);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * Each text passes through undefinedToEmpty, so missing parts become empty strings instead of
     * the word undefined.
     */
    @JavascriptInterface
    public final boolean composeEmail(String to, String subj, String msg) {
        boolean rtn = false;
        if (checkNotStopping("composeEmail")) {
            Action a = new Action(125);
            a.setString(0, undefinedToEmpty(to));
            a.setString(1, undefinedToEmpty(subj));
            a.setString(2, undefinedToEmpty(msg));
            rtn = sendAction(a);
        }
        return rtn;
    }
    @JavascriptInterface
    public final boolean composeMMS(String to, String subj, String msg, String attach) {
        boolean rtn = false;
        if (checkNotStopping("composeMMS")) {
            Action a = new Action(111);
            a.setString(0, undefinedToEmpty(to));
            a.setString(1, undefinedToEmpty(subj));
            a.setString(2, undefinedToEmpty(msg));
            a.setString(3, undefinedToEmpty(attach));
            rtn = sendAction(a);
        }
        return rtn;
    }
    @JavascriptInterface
    public final boolean composeSMS(String to, String msg) {
        boolean rtn = false;
        if (checkNotStopping("composeSMS")) {
            Action a = new Action(250);
            a.setString(0, undefinedToEmpty(to));
            a.setString(1, undefinedToEmpty(msg));
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * num and text are passed unchanged, without undefinedToEmpty, and store becomes arg 2.
     */
    @JavascriptInterface
    public boolean sendSMS(String num, String text, boolean store) {
        boolean rtn = false;
        if (checkNotStopping("sendSMS")) {
            Action a = new Action(41);
            a.setString(1, text);
            a.setString(0, num);
            a.setBool(2, store);
            rtn = sendAction(a);
        }
        return rtn;
    }


    /**
     * The scene name is passed unchanged to the action.
     */
    @JavascriptInterface
    public boolean createScene(String name) {
        boolean rtn = false;
        if (checkNotStopping("createScene")) {
            Action a = new Action(46);
            a.setString(0, name);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * Offsets must lie from -100 to 100 and the display type must be in TYPE_NAMES. The first
     * failing check is logged and false returned.
     */
    @JavascriptInterface
    public boolean showScene(String name, String displayType, int hoffset, int voffset, boolean showExit, boolean waitForExit) {
        boolean rtn = false;
        if (checkNotStopping("showScene")) {
            int n = StorageUtil.indexOf(displayType, SceneDisplay.TYPE_NAMES);
            String msg;
            if (hoffset < -100 || hoffset > 100) msg = "showScene:bad hOffset: " + hoffset;
            else if (voffset < -100 || voffset > 100) msg = "showScene:bad vOffset: " + voffset;
            else if (n == -1) msg = "showScene:bad display type: " + displayType;
            else {
                Action a = new Action(47);
                a.setString(0, name);
                a.setInt(1, n);
                // Offsets are shifted by 100 into the 0 to 200 range the action stores, so -20
                // becomes 80. The wait flag is stored inverted in arg 7.
                a.setInt(2, hoffset + 100);
                a.setInt(3, voffset + 100);
                a.setBool(5, showExit);
                a.setBool(7, !waitForExit);
                return sendAction(a);
            }
            TaskerLog.logDebug(logTag, msg);
        }
        return rtn;
    }
    /**
     * hideScene and destroyScene send the scene name and discard the result.
     */
    @JavascriptInterface
    public void hideScene(String name) {
        if (checkNotStopping("hideScene")) {
            Action a = new Action(48);
            a.setString(0, name);
            sendAction(a);
        }
    }
    @JavascriptInterface
    public void destroyScene(String name) {
        if (checkNotStopping("destroyScene")) {
            Action a = new Action(49);
            a.setString(0, name);
            sendAction(a);
        }
    }
    /**
     * scene and elem are passed unchanged. Only the two colour texts pass through
     * undefinedToEmpty.
     */
    @JavascriptInterface
    public boolean elemBackColour(String scene, String elem, String start, String end) {
        boolean rtn = false;
        if (checkNotStopping("elemBackColour")) {
            Action a = new Action(55);
            a.setString(0, scene);
            a.setString(1, elem);
            a.setString(2, undefinedToEmpty(start));
            a.setString(3, undefinedToEmpty(end));
            rtn = sendAction(a);
        }
        return rtn;
    }
    @JavascriptInterface
    public boolean elemBorder(String scene, String elem, int width, String colour) {
        boolean rtn = false;
        if (checkNotStopping("elemBorder")) {
            Action a = new Action(56);
            a.setString(0, scene);
            a.setString(1, elem);
            a.setInt(2, width);
            a.setString(3, undefinedToEmpty(colour));
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * orientation must be port, giving 0, or land, giving 1. Anything else is logged and returns
     * false without moving the element.
     */
    @JavascriptInterface
    public boolean elemPosition(String scene, String elem, String orientation, int x, int y, int animMS) {
        boolean rtn = false;
        if (checkNotStopping("elemPosition")) {
            int ori;
            if ("port".equals(orientation)) ori = 0;
            else if ("land".equals(orientation)) ori = 1;
            else ori = -1;
            if (ori == -1) {
                TaskerLog.logDebug("JSI", "elemPosition: bad orientation: " + orientation + ", expected port or land");
            } else {
                Action a = new Action(57);
                a.setString(0, scene);
                a.setString(1, elem);
                a.setInt(2, ori);
                a.setInt(3, x);
                a.setInt(4, y);
                a.setInt(5, animMS);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }
    /**
     * pos must appear in TEXT_POSITIONS, and its index goes into arg 2. Missing text becomes
     * empty.
     */
    @JavascriptInterface
    public boolean elemText(String scene, String elem, String pos, String text) {
        boolean rtn = false;
        if (checkNotStopping("elemText")) {
            int n = StorageUtil.indexOf(pos, SceneElement.TEXT_POSITIONS);
            if (n == -1) {
                TaskerLog.logDebug("JSI", "elemText: bad pos: " + pos);
            } else {
                Action a = new Action(51);
                a.setString(0, scene);
                a.setString(1, elem);
                a.setString(3, undefinedToEmpty(text));
                a.setInt(2, n);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }
    @JavascriptInterface
    public boolean elemTextColour(String scene, String elem, String colour) {
        boolean rtn = false;
        if (checkNotStopping("elemTextColour")) {
            Action a = new Action(54);
            a.setString(0, scene);
            a.setString(1, elem);
            a.setString(2, undefinedToEmpty(colour));
            rtn = sendAction(a);
        }
        return rtn;
    }
    @JavascriptInterface
    public boolean elemTextSize(String scene, String elem, int size) {
        boolean rtn = false;
        if (checkNotStopping("elemTextSize")) {
            Action a = new Action(71);
            a.setString(0, scene);
            a.setString(1, elem);
            a.setInt(2, size);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * vis becomes a switch value of 1 or 0, and animMS goes into arg 3.
     */
    @JavascriptInterface
    public boolean elemVisibility(String scene, String elem, boolean vis, int animMS) {
        boolean rtn = false;
        if (checkNotStopping("elemVisibility")) {
            Action a = new Action(65);
            a.setString(0, scene);
            a.setString(1, elem);
            a.setSwitch(2, vis ? 1 : 0);
            a.setInt(3, animMS);
            rtn = sendAction(a);
        }
        return rtn;
    }


    /**
     * Width and height are passed unchanged as args 0 and 1.
     */
    @JavascriptInterface
    public final boolean resizeImage(int w, int h) {
        boolean ok = false;
        if (checkNotStopping("resizeImage")) {
            Action a = new Action(193);
            a.setInt(0, w);
            a.setInt(1, h);
            ok = sendAction(a);
        }
        return ok;
    }
    /**
     * quality and delmem are passed unchanged alongside the path.
     */
    @JavascriptInterface
    public final boolean saveImage(String path, int quality, boolean delmem) {
        boolean ok = false;
        if (checkNotStopping("saveImage")) {
            Action a = new Action(187);
            a.setString(0, path);
            a.setInt(1, quality);
            a.setBool(2, delmem);
            ok = sendAction(a);
        }
        return ok;
    }
    /**
     * The four edges go into args 0 to 3 in the order left, right, top, bottom, whatever order
     * they are set in.
     */
    @JavascriptInterface
    public boolean cropImage(int lft, int rgt, int top, int bot) {
        boolean ok = false;
        if (checkNotStopping("cropImage")) {
            Action a = new Action(189);
            a.setInt(3, bot);
            a.setInt(0, lft);
            a.setInt(1, rgt);
            a.setInt(2, top);
            ok = sendAction(a);
        }
        return ok;
    }
    /**
     * horiz true gives 0 and false gives 1.
     */
    @JavascriptInterface
    public boolean flipImage(boolean horiz) {
        boolean ok = false;
        if (checkNotStopping("flipImage")) {
            Action a = new Action(190);
            a.setInt(0, !horiz ? 1 : 0);
            ok = sendAction(a);
        }
        return ok;
    }
    /**
     * left gives 1 and right gives 0. degrees is matched as text against ROTATE_DEGREES, and both
     * values must be valid for the action to run.
     */
    @JavascriptInterface
    public final boolean rotateImage(String dir, int degrees) {
        boolean ok = false;
        if (checkNotStopping("rotateImage")) {
            int ndir;
            if ("left".equals(dir)) ndir = 1;
            else if ("right".equals(dir)) ndir = 0;
            else {
                TaskerLog.logDebug("JSI", "rotateImage: bad dir: " + dir);
                ndir = -1;
            }
            int ndeg = StorageUtil.indexOf(String.valueOf(degrees), ActionSpecs.ROTATE_DEGREES);
            if (ndeg == -1) {
                TaskerLog.logDebug("JSI", "rotateImage: bad degree spec: " + degrees);
            } else if (ndir != -1) {
                Action a = new Action(191);
                a.setInt(0, ndir);
                a.setInt(1, ndeg);
                ok = sendAction(a);
            }
        }
        return ok;
    }
    /**
     * The mode must appear in FILTER_MODES, and val is passed unchanged.
     */
    @JavascriptInterface
    public boolean filterImage(String mode, int val) {
        boolean ok = false;
        if (checkNotStopping("filterImage")) {
            int nmode = StorageUtil.indexOf(mode, ActionSpecs.FILTER_MODES);
            if (nmode == -1) TaskerLog.logDebug("JSI", "filterImage: bad mode: " + mode);
            else {
                Action a = new Action(185);
                a.setInt(0, nmode);
                a.setInt(1, val);
                ok = sendAction(a);
            }
        }
        return ok;
    }
    /**
     * A path starting with the separator becomes a file URI. The image is loaded through the
     * content resolver first, and the action runs only if that load succeeded.
     */
    @JavascriptInterface
    public final boolean loadImage(String path) {
        boolean rtn = false;
        if (checkNotStopping("loadImage")) {
            ActionIcon icon = new ActionIcon();
            if (path.startsWith(File.separator)) path = "file://" + path;
            Uri uri = Uri.parse(path);
            boolean ok = icon.loadFromUri(getContext().getContentResolver(), uri);
            if (ok) {
                Action a = new Action(188);
                a.setIcon(0, icon);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }


    /**
     * Looks the app up by exact package name first, then by exact label. Returns false without
     * running anything when neither matches or the app list is empty.
     */
    @JavascriptInterface
    public final boolean loadApp(String name, String data, boolean exclude) {
        boolean rtn = false;
        if (checkNotStopping("loadApp")) {
            List<AppInfo> apps = AppSelect.loadApps(getContext(), getContext().getPackageManager(), true);
            AppInfo match = null;
            if (!StorageUtil.isNullOrEmpty(apps)) {
                for (AppInfo app : apps) {
                    if (app.packageName.equals(name)) {
                        match = app;
                        break;
                    }
                }
                if (match == null) {
                    for (AppInfo app : apps) {
                        if (app.label != null && app.label.equals(name)) {
                            match = app;
                            break;
                        }
                    }
                }
            } else {
                TaskerLog.logError("JSI", "no app list");
            }
            if (match != null) {
                Action a = new Action(20);
                a.setApp(0, match.packageName, match.className, match.label);
                a.setString(1, undefinedToEmpty(data));
                a.setBool(2, exclude);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }
    /**
     * The lock code is passed unchanged. Title, background and layout pass through
     * undefinedToEmpty.
     */
    @JavascriptInterface
    public boolean lock(String title, String code, boolean allowCancel, boolean remember, boolean fullScreen, String background, String layout) {
        boolean rtn = false;
        if (checkNotStopping("lock")) {
            Action a = new Action(15);
            a.setString(0, undefinedToEmpty(title));
            a.setString(1, code);
            a.setBool(2, allowCancel);
            a.setBool(3, remember);
            a.setBool(4, fullScreen);
            a.setString(5, undefinedToEmpty(background));
            a.setString(6, undefinedToEmpty(layout));
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * The arguments are stored in reverse order: seconds in arg 0, minutes in arg 1 and hours in
     * arg 2.
     */
    @JavascriptInterface
    public boolean displayTimeout(int hours, int mins, int secs) {
        boolean rtn = false;
        if (checkNotStopping("displayTimeout")) {
            Action a = new Action(812);
            a.setInt(2, hours);
            a.setInt(1, mins);
            a.setInt(0, secs);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * never gives 0, ac gives 1, usb gives 2 and any gives 3. Any other mode is logged and returns
     * false.
     */
    @JavascriptInterface
    public final boolean stayOn(String mode) {
        boolean rtn = false;
        if (checkNotStopping("stayOn")) {
            Action a = new Action(820);
            int m = "never".equals(mode) ? 0 : "ac".equals(mode) ? 1 : "usb".equals(mode) ? 2 : "any".equals(mode) ? 3 : -1;
            if (m == -1) TaskerLog.logDebug("JSI", "stayOn: bad mode: " + mode);
            else {
                a.setInt(0, m);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }
    /**
     * Searches one action category for an action whose name, lower-cased with whitespace and the
     * first settings removed, equals name exactly. A name such as Display Settings becomes
     * display. With no match it logs and returns false.
     */
    @JavascriptInterface
    public boolean settings(String name) {
        boolean rtn = false;
        if (checkNotStopping("settings")) {
            int category = ActionSpecs.getCategoryIndex(30);
            int count = ActionSpecs.getActionCount(category, 2);
            int code = -1;
            for (int i = 0; i < count; i++) {
                int candidate = ActionSpecs.getActionCode(category, i, 2);
                // replaceAll with \s* also matches empty strings, which leaves the other
                // characters untouched and removes only the whitespace.
                if (ActionSpecs.getActionName(candidate).toLowerCase().replaceAll("\\s*", "").replaceFirst("settings", "").equals(name)) {
                    code = candidate;
                    break;
                }
            }
            if (code == -1) {
                TaskerLog.logDebug("JSI", "settings: unknown settings: " + name);
                return rtn;
            }
            return sendAction(new Action(code));
        }
        return rtn;
    }


    /**
     * src goes through parseSource. The timeout is kept only if it lies from 1 to the action's
     * maximum, and otherwise the action's default is used.
     */
    @JavascriptInterface
    public boolean getLocation(String src, boolean keepTracking, int timeoutSecs) {
        boolean rtn = false;
        if (checkNotStopping("getLocation")) {
            int n = parseSource("getLocation", src);
            // The wait is the timeout actually used plus 2 seconds, so an out-of-range request
            // waits for the default rather than the value asked for.
            int timeout = clampInRange(timeoutSecs, 1, ActionSpecs.getArgMax(902, 1), ActionSpecs.getArgDefault(902, 1));
            if (n != -1) {
                Action a = new Action(902);
                a.setInt(0, n);
                a.setInt(1, timeout);
                a.setBool(3, keepTracking);
                a.setBool(2, false);
                rtn = sendActionForTrue(a, (timeout + 2) * 1000L);
            }
        }
        return rtn;
    }
    /**
     * Uses the same source names as getLocation, and a bad source is logged and returns false.
     */
    @JavascriptInterface
    public final boolean stopLocation(String src) {
        boolean rtn = false;
        if (checkNotStopping("stopLocation")) {
            int n = parseSource("stopLocation", src);
            if (n != -1) {
                Action a = new Action(901);
                a.setInt(0, n);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }
    /**
     * free gives model 0 and web gives model 1, each through whole-string regex matching on the
     * literal. Returns the recognised text, or the text undefined on failure, a bad model or stop.
     */
    @JavascriptInterface
    public String getVoice(String prompt, String model, int timeoutSecs) {
        if (checkNotStopping("getVoice")) {
            int m;
            if ("free".matches(model)) m = 0;
            else if ("web".matches(model)) m = 1;
            else {
                TaskerLog.logDebug("JSI", "getVoice: bad model: " + model);
                m = -1;
            }
            if (m != -1) {
                Action a = new Action(903);
                a.setString(0, undefinedToEmpty(prompt));
                a.setInt(1, m);
                a.setInt(3, 20);
                a.setInt(4, timeoutSecs);
                String sr = sendActionWithTimeout(a, (timeoutSecs + 2) * 1000L);
                if (sr != null) return sr;
            }
        }
        return "undefined";
    }


    /**
     * musicBack and musicSkip pass mS unchanged as arg 0.
     */
    @JavascriptInterface
    public boolean musicBack(int mS) {
        boolean ok = false;
        if (checkNotStopping("musicBack")) {
            Action a = new Action(453);
            a.setInt(0, mS);
            ok = sendAction(a);
        }
        return ok;
    }
    @JavascriptInterface
    public boolean musicSkip(int mS) {
        boolean ok = false;
        if (checkNotStopping("musicSkip")) {
            Action a = new Action(451);
            a.setInt(0, mS);
            ok = sendAction(a);
        }
        return ok;
    }
    /**
     * Arg 0 is always false for this call.
     */
    @JavascriptInterface
    public boolean musicStop() {
        boolean ok = false;
        if (checkNotStopping("musicStop")) {
            Action a = new Action(449);
            a.setBool(0, false);
            ok = sendAction(a);
        }
        return ok;
    }
    /**
     * The stream name goes through lookupStream with media as the default, so undefined or an
     * unknown name plays on the media stream when media is in the list.
     */
    @JavascriptInterface
    public boolean musicPlay(String uri, int offset, boolean loop, String stream) {
        boolean ok = false;
        if (checkNotStopping("musicPlay")) {
            int n = lookupStream(stream, "media", "musicPlay");
            if (n != -1) {
                Action a = new Action(445);
                a.setString(0, uri);
                a.setInt(1, offset);
                a.setBool(2, loop);
                a.setInt(3, n);
                ok = sendAction(a);
            }
        }
        return ok;
    }
    /**
     * off gives 0, vibrate gives 1 and on gives 2. Any other mode is logged and returns false.
     */
    @JavascriptInterface
    public boolean silentMode(String mode) {
        boolean rtn = false;
        if (checkNotStopping("silentMode")) {
            int m = -1;
            if (mode.equals("off")) m = 0;
            if (mode.equals("vibrate")) m = 1;
            if (mode.equals("on")) m = 2;
            if (m == -1) TaskerLog.logDebug("JSI", "silentMode: bad mode: " + mode);
            else {
                Action a = new Action(310);
                a.setInt(0, m);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }

    @JavascriptInterface
    public final boolean mobileData(boolean on) {
        return runToggleAction("mobileData", 433, 0, on);
    }
    @JavascriptInterface
    public final boolean micMute(boolean on) {
        return runToggleAction("micMute", 301, 0, on);
    }
    /**
     * cmd must appear in MEDIA_CONTROL_ACTIONS, and its index is the only argument.
     */
    @JavascriptInterface
    public boolean mediaControl(String cmd) {
        boolean rtn = false;
        if (checkNotStopping("mediaControl")) {
            int n = StorageUtil.indexOf(cmd, ActionSpecs.MEDIA_CONTROL_ACTIONS);
            if (n == -1) TaskerLog.logDebug("JSI", "mediaControl: unknown action: " + cmd);
            else {
                Action a = new Action(443);
                a.setInt(0, n);
                rtn = sendAction(a);
            }
        }
        return rtn;
    }
    /**
     * The three texts fill args 0 to 2, and missing ones become empty.
     */
    @JavascriptInterface
    public boolean navigationBar(String l, String c, String r) {
        boolean rtn = false;
        if (checkNotStopping("navigationBar")) {
            Action a = new Action(329);
            a.setString(0, undefinedToEmpty(l));
            a.setString(1, undefinedToEmpty(c));
            a.setString(2, undefinedToEmpty(r));
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * The path goes into arg 1, and arg 0 is not set by this call.
     */
    @JavascriptInterface
    public boolean setWallpaper(String path) {
        boolean rtn = false;
        if (checkNotStopping("setWallpaper")) {
            Action a = new Action(109);
            a.setString(1, undefinedToEmpty(path));
            rtn = sendAction(a);
        }
        return rtn;
    }
    @JavascriptInterface
    public final boolean wifiTether(boolean on) {
        return runToggleAction("wifiTether", 113, 0, on);
    }
    @JavascriptInterface
    public final boolean usbTether(boolean on) {
        return runToggleAction("usbTether", 114, 0, on);
    }
    /**
     * A missing id becomes an empty string.
     */
    @JavascriptInterface
    public boolean setBTID(String btId) {
        boolean rtn = false;
        if (checkNotStopping("setBTID")) {
            Action a = new Action(295);
            a.setString(0, undefinedToEmpty(btId));
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * radios is a comma-separated list: bluetooth sets arg 0, cell arg 1, nfc arg 2, wifi arg 3
     * and wimax arg 4, with blanks skipped. For example, wifi, bluetooth sets args 3 and 0. One
     * unknown name means no action is sent and the result is false.
     */
    @JavascriptInterface
    public boolean setAirplaneRadios(String radios) {
        boolean ok = false;
        if (checkNotStopping("setAirplaneRadios")) {
            Action a = new Action(323);
            String[] names = radios.split(",");
            ok = true;
            if (!StorageUtil.isEmpty(names)) {
                for (String radio : names) {
                    String r = radio.trim();
                    if (TextUtils.isEmpty(r)) continue;
                    if (r.equals("bluetooth")) a.setBool(0, true);
                    else if (r.equals("wimax")) a.setBool(4, true);
                    else if (r.equals("wifi")) a.setBool(3, true);
                    else if (r.equals("nfc")) a.setBool(2, true);
                    else if (r.equals("cell")) a.setBool(1, true);
                    else {
                        TaskerLog.logDebug("JSI", "unknown radio: " + r);
                        ok = false;
                    }
                }
            }
            if (ok) ok = sendAction(a);
        }
        return ok;
    }
    /**
     * The message goes into arg 2 and confirm into arg 5. Hours and minutes are not checked here.
     */
    @JavascriptInterface
    public boolean setAlarm(int hours, int mins, String msg, boolean confirm) {
        boolean rtn = false;
        if (checkNotStopping("setAlarm")) {
            Action a = new Action(566);
            a.setString(2, undefinedToEmpty(msg));
            a.setInt(0, hours);
            a.setInt(1, mins);
            a.setBool(5, confirm);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * text is passed unchanged, and append becomes arg 1.
     */
    @JavascriptInterface
    public boolean setClip(String text, boolean append) {
        boolean rtn = false;
        if (checkNotStopping("setClip")) {
            Action a = new Action(105);
            a.setString(0, text);
            a.setBool(1, append);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * Key and pass both pass through undefinedToEmpty before the action runs.
     */
    @JavascriptInterface
    public final boolean setKey(String key, String pass) {
        boolean rtn = false;
        if (checkNotStopping("setKey")) {
            Action a = new Action(423);
            a.setString(0, undefinedToEmpty(key));
            a.setString(1, undefinedToEmpty(pass));
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * The camera index, file name, resolution and gallery flag come from the script. Args 6 to 9
     * get the index of auto in each camera-mode list.
     */
    @JavascriptInterface
    public boolean takePhoto(int camera, String filename, String resolution, boolean insertGallery) {
        boolean rtn = false;
        if (checkNotStopping("takePhoto")) {
            Action a = new Action(101);
            a.setInt(0, camera);
            a.setString(1, filename);
            a.setInt(2, 0);
            a.setBool(3, insertGallery);
            a.setBool(4, false);
            a.setString(5, resolution);
            a.setInt(6, StorageUtil.indexOf("auto", CameraModes.sceneModes));
            a.setInt(7, StorageUtil.indexOf("auto", CameraModes.whiteBalanceModes));
            a.setInt(8, StorageUtil.indexOf("auto", CameraModes.flashModes));
            a.setInt(9, StorageUtil.indexOf("auto", CameraModes.focusModes));
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * An empty category gives 0. Otherwise the lower-cased, space-free form of each known category
     * is compared with cat. Only the first three extras are used and more are logged. A bad
     * category or target returns false without sending anything.
     */
    @JavascriptInterface
    public boolean sendIntent(String action, String target, String pkg, String cls, String cat, String data, String mime, String[] extras) {
        boolean rtn = false;
        if (checkNotStopping("sendIntent")) {
            String category = undefinedToEmpty(cat);
            int catNo = 0;
            if (category.length() != 0) {
                catNo = -1;
                String[] cats = AppResources.getStringArray(getContext(), R.array.android_intent_categories);
                for (int i = 0; i < cats.length; i++) {
                    if (cats[i].toLowerCase().replaceAll("\\s*", "").equals(category)) {
                        catNo = i;
                        break;
                    }
                }
            }
            String extra1 = "";
            String extra2 = "";
            String extra3 = "";
            if (!StorageUtil.isEmpty(extras)) {
                extra1 = extras[0];
                if (extras.length > 1) {
                    extra2 = extras[1];
                    if (extras.length > 2) {
                        extra3 = extras[2];
                        if (extras.length > 3) {
                            TaskerLog.logDebug("JSI", "sendIntent: ignoring > 3 extras");
                        }
                    }
                }
            }
            int targetNo = StorageUtil.indexOf(target, ActionSpecs.INTENT_TARGETS);
            if (catNo == -1) {
                TaskerLog.logDebug("JSI", "sendIntent: bad cat: " + category);
            } else if (targetNo == -1) {
                TaskerLog.logDebug("JSI", "sendIntent: bad target: " + target);
            } else {
                Action a = new Action(877);
                a.setString(0, undefinedToEmpty(action));
                a.setString(7, undefinedToEmpty(pkg));
                a.setString(8, undefinedToEmpty(cls));
                a.setInt(9, targetNo);
                a.setInt(1, catNo);
                a.setString(3, undefinedToEmpty(data));
                a.setString(2, undefinedToEmpty(mime));
                a.setString(4, undefinedToEmpty(extra1));
                a.setString(5, undefinedToEmpty(extra2));
                a.setString(6, undefinedToEmpty(extra3));
                rtn = sendAction(a);
            }
        }
        return rtn;
    }


    /**
     * Runs command with an optional root flag and returns its output text, or the text undefined
     * on failure, timeout or stop. The wait is tmoutS plus 2 seconds.
     */
    @JavascriptInterface
    public final String shell(String command, boolean asRoot, int tmoutS) {
        String s = "undefined";
        if (checkNotStopping("shell")) {
            Action a = new Action(123);
            a.setInt(1, tmoutS);
            a.setString(0, command);
            a.setBool(2, asRoot);
            a.setString(3, "");
            String sr = sendActionWithTimeout(a, (tmoutS + 2) * 1000L);
            if (sr != null) s = sr;
        }
        return s;
    }
    /**
     * script and parallel go into args 0 and 1, and arg 2 is set to an empty string.
     */
    @JavascriptInterface
    public final boolean sl4a(String script, boolean parallel) {
        boolean rtn = false;
        if (checkNotStopping("sl4a")) {
            Action a = new Action(112);
            a.setString(0, script);
            a.setBool(1, parallel);
            a.setString(2, "");
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * The sound and screen toggles below use runToggleAction with index 0. statusBar relies on
     * that method's inverted handling of code 512.
     */
    @JavascriptInterface
    public final boolean haptics(boolean on) {
        return runToggleAction("haptics", 177, 0, on);
    }
    @JavascriptInterface
    public final boolean soundEffects(boolean on) {
        return runToggleAction("soundEffects", 136, 0, on);
    }
    @JavascriptInterface
    public final boolean speakerphone(boolean on) {
        return runToggleAction("speakerphone", 254, 0, on);
    }
    @JavascriptInterface
    public final boolean statusBar(boolean on) {
        return runToggleAction("statusBar", 512, 0, on);
    }


    /**
     * Vibrates directly, without a task, so it returns at once. ms is widened to long.
     */
    @JavascriptInterface
    public void vibrate(int ms) {
        if (checkNotStopping("vibrate")) StorageUtil.vibrate(getContext(), (long) ms);
    }

    /**
     * pattern is passed unchanged as the only argument.
     */
    @JavascriptInterface
    public boolean vibratePattern(String pattern) {
        boolean rtn = false;
        if (checkNotStopping("vibratePattern")) {
            Action a = new Action(62);
            a.setString(0, pattern);
            rtn = sendAction(a);
        }
        return rtn;
    }

    /**
     * Each volume function passes the level and the two flags to runTripleArgAction, and differs
     * only in the action code.
     */
    @JavascriptInterface
    public boolean mediaVol(int on, boolean display, boolean skipRinger) {
        return runTripleArgAction("mediaVol", 307, on, display, skipRinger);
    }
    @JavascriptInterface
    public boolean notificationVol(int on, boolean display, boolean skipRinger) {
        return runTripleArgAction("notificationVol", 305, on, display, skipRinger);
    }
    @JavascriptInterface
    public boolean alarmVol(int on, boolean display, boolean skipRinger) {
        return runTripleArgAction("alarmVol", 303, on, display, skipRinger);
    }
    @JavascriptInterface
    public boolean ringerVol(int on, boolean display, boolean skipRinger) {
        return runTripleArgAction("ringerVol", 304, on, display, skipRinger);
    }
    @JavascriptInterface
    public boolean systemVol(int on, boolean display, boolean skipRinger) {
        return runTripleArgAction("systemVol", 308, on, display, skipRinger);
    }

    @JavascriptInterface
    public boolean callVol(int on, boolean display, boolean skipRinger) {
        return runTripleArgAction("callVol", 306, on, display, skipRinger);
    }


    @JavascriptInterface
    public boolean btVoiceVol(int on, boolean display, boolean skipRinger) {
        return runTripleArgAction("btVoiceVol", 311, on, display, skipRinger);
    }
    @JavascriptInterface
    public boolean dtmfVol(int on, boolean display, boolean skipRinger) {
        return runTripleArgAction("dtmfVol", 309, on, display, skipRinger);
    }



    /**
     * The stream defaults to media. Pitch and speed outside 0 to the action's maximum fall back to
     * its defaults. An undefined language becomes default. An undefined voice becomes the default
     * locale's language, or the configuration's if that is empty. The two are joined, for example
     * default:en.
     */
    @JavascriptInterface
    public boolean say(String text, String lang, String voice, String stream, int pitch, int speed, boolean usefocus, boolean respectSilent) {
        boolean ok = false;
        if (checkNotStopping("say")) {
            int n = lookupStream(stream, "media", "say");
            if (n != -1) {
                pitch = clampInRange(pitch, 0, ActionSpecs.getArgMax(559, 3), ActionSpecs.getArgDefault(559, 3));
                speed = clampInRange(speed, 0, ActionSpecs.getArgMax(559, 4), ActionSpecs.getArgDefault(559, 4));
                if ("undefined".equals(lang)) lang = "default";
                if ("undefined".equals(voice)) {
                    voice = Locale.getDefault().getLanguage();
                    if (TextUtils.isEmpty(voice)) voice = getContext().getResources().getConfiguration().locale.getLanguage();
                }
                Action a = new Action(559);
                a.setString(0, text);
                a.setString(1, lang + ":" + voice);
                a.setInt(2, n);
                a.setInt(3, pitch);
                a.setInt(4, speed);
                a.setBool(6, respectSilent);
                a.setBool(5, usefocus);
                a.setBool(7, false);
                ok = sendAction(a);
            }
        }
        return ok;
    }



    ////////// file ops

    @JavascriptInterface
    public boolean createDir(String path, boolean createAll, boolean useRoot) {
        // path and both flags are passed unchanged.
        boolean rtn = false;
        if (checkNotStopping("createDir")) {
            Action a = new Action(409);
            a.setString(0, path);
            a.setBool(1, createAll);
            a.setBool(2, useRoot);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * recurse and useRoot go into args 1 and 2.
     */
    @JavascriptInterface
    public boolean deleteDir(String path, boolean recurse, boolean useRoot) {
        boolean rtn = false;
        if (checkNotStopping("deleteDir")) {
            Action a = new Action(408);
            a.setString(0, path);
            a.setBool(1, recurse);
            a.setBool(2, useRoot);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * shredTimes goes into arg 1 as given.
     */
    @JavascriptInterface
    public boolean deleteFile(String path, int shredTimes, boolean useRoot) {
        boolean rtn = false;
        if (checkNotStopping("deleteFile")) {
            Action a = new Action(406);
            a.setString(0, path);
            a.setInt(1, shredTimes);
            a.setBool(2, useRoot);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * Returns the action's text, or null when it is empty, failed or the bridge is stopping.
     * readFile returns the text undefined in those cases instead.
     */
    @JavascriptInterface
    public String listFiles(String path, boolean hidden) {
        if (checkNotStopping("listFiles")) {
            Action a = new Action(412);
            a.setString(0, path);
            a.setString(1, "");
            a.setBool(2, hidden);
            a.setBool(3, false);
            a.setString(5, "");
            String sr = sendActionForText(a);
            if (!TextUtils.isEmpty(sr)) return sr;
        }
        return null;
    }
    /**
     * Returns the file's content as text. An empty file gives an empty string, while failure gives
     * the text undefined.
     */
    @JavascriptInterface
    public String readFile(String path) {
        if (checkNotStopping("readFile")) {
            Action a = new Action(417);
            a.setString(0, path);
            a.setString(1, "");
            String sr = sendActionForText(a);
            if (sr != null) return sr;
        }
        return "undefined";
    }
    /**
     * Missing text becomes empty. append goes into arg 2.
     */
    @JavascriptInterface
    public boolean writeFile(String path, String text, boolean append) {
        boolean rtn = false;
        if (checkNotStopping("writeFile")) {
            Action a = new Action(410);
            a.setString(0, path);
            a.setString(1, undefinedToEmpty(text));
            a.setBool(2, append);
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * paths is passed as one string. deleteOrig goes into arg 1 and method into arg 2.
     */
    @JavascriptInterface
    public boolean zip(String paths, int method, boolean deleteOrig) {
        boolean rtn = false;
        if (checkNotStopping("zip")) {
            Action a = new Action(420);
            a.setString(0, paths);
            a.setBool(1, deleteOrig);
            a.setInt(2, method);
            rtn = sendAction(a);
        }
        return rtn;
    }
    @JavascriptInterface
    public boolean decryptFile(String path, String key, boolean deleteOrig) {
        return false;
    }
    @JavascriptInterface
    public boolean encryptFile(String path, String key, boolean deleteOrig, boolean saveAsPng) {
        return false;
    }
    @JavascriptInterface
    public boolean encryptDir(String path, String key, boolean removeKey, boolean shred) {
        return false;
    }

    /**
     * A missing path becomes empty before the scan runs.
     */
    @JavascriptInterface
    public final boolean scanCard(String path) {
        boolean rtn = false;
        if (checkNotStopping("scanCard")) {
            Action a = new Action(459);
            a.setString(0, undefinedToEmpty(path));
            rtn = sendAction(a);
        }
        return rtn;
    }
    /**
     * path and deleteZip go into args 0 and 1 unchanged.
     */
    @JavascriptInterface
    public boolean unzip(String path, boolean deleteZip) {

        boolean rtn = false;
        if (checkNotStopping("unzip")) {
            Action a = new Action(422);
            a.setString(0, path);
            a.setBool(1, deleteZip);
            rtn = sendAction(a);
        }
        return rtn;
    }
    @JavascriptInterface
    public boolean decryptDir(String path, String key, boolean deleteOrig) {
        return false;
    }
}
