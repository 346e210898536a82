package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class CameraProxy extends Activity implements Camera.AutoFocusCallback, Camera.PictureCallback, SurfaceHolder.Callback {

    private static final String TAG = "CameraProxy";

    private boolean scanAfterSave;
    private Camera camera = null;
    private int cameraIndex = -1;
    private boolean discreteMode = false;
    /**
     * -1 means the system volume was not muted by onCreate, so there is nothing to restore.
     */
    private int savedVolume = -1;
    private OrientationEventListener orientationListener = null;
    private int screenOrientation = 0;

    SurfaceHolder surfaceHolder = null;
    private Handler delayHandler = null;

    private boolean userLeft = false;

    private File outputFile;

    /**
     * Stays null until signalAndFinish records the first outcome. A non-null value means the
     * activity is already shutting down.
     */
    private ExecuteService.Result result = null;

    private BroadcastReceiver screenOffReceiver = null;

    public enum ParameterKind { Flash, Focus, Scene, White }

    /**
     * Returns the first camera index with the wanted facing, or -1 if there is none.
     */
    public static int getCameraIndexWithFacing(int facing) {

        int result = -1;

        int noCameras = Camera.getNumberOfCameras();
        TaskerLog.logDebug(TAG, "no cams: " + noCameras);
        for (int cam=0; cam<noCameras; cam++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cam, info);
            int camFacing = info.facing;
            TaskerLog.logDebug(TAG, "camera index " + cam + " facing: " + camFacing + " wanted facing: " + facing);
            if (camFacing == facing) {
                result = cam;
                break;
            }
        }

        TaskerLog.logDebug(TAG, "getCameraIndexWithFacing: got " + result + " for facing " + facing);

        return result;

    }

    /**
     * Returns the position in ids of the first resource string equal to targetString, or -1.
     */
    public static int indexOfStringResource(Resources res, String targetString, int[] ids) {
        int result = -1;
        int i=0;
        for (int id: ids) {
            if (AppResources.getStringFormatted(res, id, new Object[0]).equals(targetString)) {
                result = i;
                break;
            }
            i++;
        }
        return result;
    }

    /**
     * Expects "WIDTHxHEIGHT" with both parts above 1. "640x480" gives (640,480), while "640",
     * "640x1" or "ax480" give null after a warning.
     */
    public static Point parseSize(String sizeSpec) {

        Point result = null;

        String[] attribs = sizeSpec.split("x");
        if (attribs != null && attribs.length == 2) {
            Integer width = StorageUtil.parseInteger(attribs[0]);
            Integer height = StorageUtil.parseInteger(attribs[1]);
            if (width != null && width > 1) {
                if (height != null && height > 1)
                    result = new Point(width, height);
                else
                    TaskerLog.logWarningMessage(TAG, "pstp: bad height: " + attribs[1], false);
            }
            else
                TaskerLog.logWarningMessage(TAG, "pstp: bad width: " + attribs[0], false);
        }
        else
            TaskerLog.logWarningMessage(TAG, "pstp: bad format: " + sizeSpec, false);

        return result;

    }


    /**
     * Failures are logged and give null instead of throwing, so callers must check for null.
     */
    public static Camera openCamera(int index, String tag, String caller) {
        Camera result = null;

        try {
            result = Camera.open(index);
        } catch (Exception e) {
            TaskerLog.logThrowableError(tag, caller + ": failed to open camera " + index, e);
        }

        return result;
    }

    public static Camera openDefaultCamera(String tag, String caller) {
        Camera result = null;

        try {
            result = Camera.open();
        } catch (Exception e) {
            TaskerLog.logThrowableError(tag, caller + ": failed to open default camera", e);
        }

        return result;
    }

    /**
     * Picks one past the highest number found between filePart and ext. With photo3.jpg and
     * photo7.jpg present it gives photo8.jpg; with none it gives photo1.jpg. Names whose middle is
     * not an integer are ignored.
     */
    private File newIndexedFile(File dir, String filePart, String ext) {

        File result;

        Integer max = 0;

        File[] files = dir.listFiles();
        if (files == null) files = new File[0];
        for (int i=0; i < files.length; i++)  {
            String fn = files[i].getName();
            if  (fn.startsWith(filePart) && fn.endsWith(ext)) {
                String inner = fn.substring(filePart.length(), fn.length() - ext.length());
                try {
                    Integer val = new Integer(inner);
                    if (val > max)
                        max = val;
                } catch(Exception e) {
                }
            }
        }

        max++;

        result = new File(dir, filePart + max + ext);

        return result;

    }

    /**
     * Name has the form filePart.date.time plus ext, with date and time formatted by TimeFormat.
     */
    private File newTimestampedFile(File dir, String filePart, String ext) {
        Calendar now = TimeFormat.now();
        String name = filePart + "." + TimeFormat.formatDate(this, now) + "." + TimeFormat.formatTime(now, false) + ext;
        return new File(dir, name);
    }

    /**
     * Produces the same "WxH" form that parseSize reads back.
     */
    public static String sizeToString(Camera.Size size) {
        return String.valueOf(size.width) + "x" + String.valueOf(size.height);
    }

    /**
     * A size matches in either orientation, so "480x640" matches a supported "640x480". The
     * supported string is returned as listed, or null if nothing matches.
     */
    public static String findSupportedSize(String sizeSpec, String[] supported) {
        String result = null;

        Point point = parseSize(sizeSpec);
        if (point != null) {
            for (String aSize: supported) {
                Point supportedPoint = parseSize(aSize);
                if (
                        (supportedPoint != null) &&
                        (
                                (supportedPoint.x == point.x && supportedPoint.y == point.y) ||
                                (supportedPoint.y == point.x && supportedPoint.x == point.y)
                        )
                )
                {
                    result = aSize;
                    break;
                }
            }
        }
        else
            TaskerLog.logWarningMessage(TAG, "bad picture size: " + sizeSpec, false);

        TaskerLog.logDebug(TAG, sizeSpec + ": supported" + ": " + result);

        return result;

    }

    /**
     * rawModeNames and stringIDs are parallel arrays. The output has one entry per modeName in the
     * same order, and unmapped names fall back to a display form of the raw name.
     */
    public static List<String> getLocalizedNames(Resources res, List<String> modeNames, String[] rawModeNames, int[] stringIDs) {

        List<String> result = new ArrayList<String>();

        for (String modeName: modeNames) {

            boolean foundMap = false;
            int i=0;            
            for (String rawMode: rawModeNames) {
                if (rawMode.equals(modeName)) {
                    result.add(AppResources.getStringFormatted(res, stringIDs[i], new Object[0]));
                    foundMap = true;
                    break;
                }
                i++;
            }

            if (!foundMap)
                result.add(StorageUtil.toDisplayName(modeName));

        }

        return result;
    }

    /**
     * Returns null for a null camera or when the camera lists nothing for that kind. With
     * closeWhenDone the camera is released and must not be used afterwards.
     */
    public static List<String> getSupportedModes(ParameterKind kind, Camera cam, boolean closeWhenDone) {

        List<String> result = null;

        if (cam == null) 
            TaskerLog.logError(TAG, "getSupportedModes:" + kind + ": null cam");
        else {
            Camera.Parameters params = cam.getParameters();
            switch(kind) {
                case Flash:
                    result = params.getSupportedFlashModes();
                    break;
                case Scene:
                    result = params.getSupportedSceneModes();
                    break;
                case Focus:
                    result = params.getSupportedFocusModes();
                    break;
                case White:
                    result = params.getSupportedWhiteBalance();
                    break;
            }
            if (closeWhenDone) {
                cam.release();
            }
        }

        return result;

    }     

    /**
     * If the camera lists no sizes, the requested spec is used unchecked. Otherwise only a listed
     * size is applied, and an unlisted one leaves the size unchanged.
     */
    private void setPictureSize(Camera cam, Camera.Parameters params, String sizeSpec) {

        if (!TextUtils.isEmpty(sizeSpec)) {
            String[] supported = getSupportedPictureSizes(camera, false);

            Point point = null;
            if (supported == null)
                point = parseSize(sizeSpec);
            else {
                String supportedSize = findSupportedSize(sizeSpec, supported);
                if (supportedSize != null)
                    point = parseSize(supportedSize);
                else
                    TaskerLog.logWarningMessage(TAG, "unsupported picture size: " + sizeSpec, false);
            }

            if (point != null) {
                TaskerLog.logDebug(TAG, "setPictureSize " + sizeSpec);
                params.setPictureSize(point.x, point.y);
            }            
        }
    }

    /**
     * Holds the activity weakly so a pending message does not keep it alive. Any message finishes
     * with result None.
     */
    public static class ScanHandler extends Handler {

        WeakReference<CameraProxy> cpRef;
        ScanHandler(CameraProxy cp) {
            cpRef = new WeakReference<CameraProxy>(cp);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraProxy cp = cpRef.get();
            cp.signalAndFinish("scanHandler", ExecuteService.Result.None);
        }
    }

    private synchronized void signalAndFinish(String reason, ExecuteService.Result setResult) {

        TaskerLog.logDebug(TAG, "signal & finish: " + reason);

        // Only the first call does any work. Later calls from the error callback, the screen-off
        // receiver, the handlers or onPause are logged and skipped. The method is synchronized so
        // two of these racing cannot both pass this check.
        if (result == null) {
            result = setResult;

            unregisterScreenOffReceiver();

            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(this);
                surfaceHolder = null;
            }

            disableOrientationListener();
            releaseCamera();

            // Restores the system stream volume that onCreate muted for discrete mode. It is then
            // reset to -1 so the restore happens at most once.
            if (savedVolume != -1) {
                AudioManager am = (AudioManager)UiHelper.getSystemServiceSafe(this, Context.AUDIO_SERVICE, TAG, "saf");
                if (am != null) {
                    // Marked just before the change, the same way as when muting in onCreate.
                    StorageUtil.markOwnVolumeChange(this, AudioManager.STREAM_SYSTEM);
                    try {
                        am.setStreamVolume(AudioManager.STREAM_SYSTEM, savedVolume, 0);
                    } catch (Exception e) {
                        TaskerLog.logThrowableDebug(TAG, "signalAndFinish: Can't change system volume", e);
                    }
                }
                savedVolume = -1;
            }

            // The activity is finished before the result is handed to ExecuteService. The wake
            // lock is released last.
            finish();
            ExecuteService.handleResult(this, result, null);

            if (WakeLocks.isHeld(TAG))
                WakeLocks.release(this, TAG);
        }
        else
            TaskerLog.logDebug(TAG, "skipping, already handled with result " + result);
    }

    private void takePhoto(Action action, Bundle localVars) {

        String dirName = action.getStringArg(1).getValue();
        String filePart;
        if (localVars == null)
            filePart = EditConstants.replaceVars(this, dirName, null);
        else
            filePart = EditConstants.replaceVars(this, dirName, localVars);

        // target directory
        File dir = getPhotoDir(Constants.PHOTO_DIR);
        if (dir != null) {

            int saveMode = action.getIntArg(2).getValue();

            // Save mode 1 numbers the file and 2 timestamps it. Any other value reuses
            // filePart.jpg, overwriting an earlier photo.
            if (saveMode == 1)
                outputFile = newIndexedFile(dir, filePart, ".jpg");
            else if (saveMode == 2)
                outputFile = newTimestampedFile(dir, filePart, ".jpg");
            else
                outputFile = new File(dir, filePart + ".jpg");

            // camera index
            int cameraFacing = action.getIntArg(0).getValue();

            // Facing argument 0 means the back camera; any other value means the front camera.
            int wantedFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (cameraFacing == 0) wantedFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

            try {

                cameraIndex = getCameraIndexWithFacing(wantedFacing);
                if (cameraIndex == -1) {
                    TaskerLog.logWarningMessage(TAG, "facing " + cameraFacing + " specified, but no such camera available", false);
                }
                else {
                    TaskerLog.logDebug(TAG, "try open camera " + cameraIndex);
                    camera = openCamera(cameraIndex, TAG, "takePhoto");
                }

            }
            catch(Exception e) {

                TaskerLog.logThrowableDebug(TAG, "camera open", e);
                releaseCamera();
            }

            if (camera == null) {
                TaskerLog.logError(TAG, "no camera");
                signalAndFinish("takePhoto:nocam", ExecuteService.Result.Error);
            }
            else {

                camera.setErrorCallback(
                    new Camera.ErrorCallback() {
                        @Override
                        public void onError(int errCode, Camera cam) {
                            TaskerLog.logWarningMessage(TAG, "camera error: " + errCode, false);
                            signalAndFinish("errCallback", ExecuteService.Result.Error);
                        }
                    }
                );

                Camera.Parameters params = camera.getParameters();

                params.set("jpeg-quality", 85);

                String sizeSpec = action.getStringArg(5).getValue();
                String rawSizeSpec;
                if (localVars == null)
                    rawSizeSpec = EditConstants.replaceVars(this, sizeSpec, null);
                else
                    rawSizeSpec = EditConstants.replaceVars(this, sizeSpec, localVars);
                String focusMode, flashMode, sceneMode, whiteBalanceMode;
                int sel = action.getIntArg(9).getValue();
                focusMode = CameraModes.focusModes[sel];
                sel = action.getIntArg(8).getValue();
                flashMode = CameraModes.flashModes[sel];
                sel = action.getIntArg(6).getValue();
                sceneMode = CameraModes.sceneModes[sel];
                sel = action.getIntArg(7).getValue();
                whiteBalanceMode = CameraModes.whiteBalanceModes[sel];
                TaskerLog.logDebug(TAG, "res " + rawSizeSpec + 
                           " scene mode: " + sceneMode +
                           " flash mode: " + flashMode +
                           " white balance: " + whiteBalanceMode
                );

                try {
                    setPictureSize(camera, params, rawSizeSpec);    
                }
                catch(Exception ce) {
                    TaskerLog.logWarningMessage(TAG, "setPictureSize " + rawSizeSpec + " failed", false);
                }

                // Each mode is set in its own try so one failure does not stop the others. A mode
                // is applied only if the camera lists it as supported.
                try {
                    List<String> supported = params.getSupportedFlashModes();
                    if (StorageUtil.isNullOrEmpty((Collection<?>)supported))
                        TaskerLog.logDebug(TAG, "no flash modes supported");
                    else
                        if (StorageUtil.indexOf(flashMode, supported) == -1)
                            TaskerLog.logWarningMessage(TAG, "setFlashMode: unsupported: " + flashMode, false);
                        else
                            params.setFlashMode(flashMode);
                }
                catch(Exception ce) {
                    TaskerLog.logWarningMessage(TAG, "setFlashMode " + flashMode + " failed", false);
                }

                try {
                    List<String> supported = params.getSupportedFocusModes();
                    TaskerLog.logDebug(TAG, "supported focus: " + StorageUtil.join(supported));

                    if (StorageUtil.isNullOrEmpty((Collection<?>)supported))
                        TaskerLog.logDebug(TAG, "no focus mode supported");
                    else
                        if (StorageUtil.indexOf(focusMode, supported) == -1)
                            TaskerLog.logWarningMessage(TAG, "setFocusMode: unsupported: " + focusMode, false);
                        else {
                            TaskerLog.logDebug(TAG, "set focus: " + focusMode);
                            params.setFocusMode(focusMode);
                        }
                }
                catch(Exception ce) {
                    TaskerLog.logWarningMessage(TAG, "setFocusMode " + focusMode + " failed", false);
                }                

                try {
                    List<String> supported = params.getSupportedSceneModes();
                    if (StorageUtil.isNullOrEmpty((Collection<?>)supported))
                        TaskerLog.logDebug(TAG, "no scene modes supported");
                    else
                        if (StorageUtil.indexOf(sceneMode, supported) == -1)
                            TaskerLog.logWarningMessage(TAG, "setSceneMode: unsupported: " + sceneMode, false);
                        else {
                            TaskerLog.logDebug(TAG, "set scene mode: " + sceneMode);
                            params.setSceneMode(sceneMode);
                        }
                }
                catch(Exception ce) {
                    TaskerLog.logWarningMessage(TAG, "setSceneMode " + sceneMode + " failed", false);
                }                

                try {
                    List<String> supported = params.getSupportedWhiteBalance();
                    if (StorageUtil.isNullOrEmpty((Collection<?>)supported))
                        TaskerLog.logDebug(TAG, "no white balance modes supported");
                    else
                        if (StorageUtil.indexOf(whiteBalanceMode, supported) == -1)
                            TaskerLog.logWarningMessage(TAG, "setWhiteBalance: unsupported: " + whiteBalanceMode, false);
                        else {
                            TaskerLog.logDebug(TAG, "set white balance: " + whiteBalanceMode);
                            params.setWhiteBalance(whiteBalanceMode);
                        }
                }
                catch(Exception ce) {
                    TaskerLog.logWarningMessage(TAG, "setWhiteBalance " + whiteBalanceMode + " failed", false);
                }                

                // A rejected parameter set is logged and capture still goes ahead with the
                // camera's current settings.
                try {
                    camera.setParameters(params);
                } catch (Exception e) {
                    TaskerLog.logThrowableError(TAG, "setParameters", e);
                }

                TaskerLog.logDebug(TAG, "add surface callback");
                // The preview and the capture start in surfaceCreated, once this surface exists.
                surfaceHolder = ((SurfaceView)findViewById(R.id.surface)).getHolder();
                surfaceHolder.addCallback(this);

            }

        }
        else {
            TaskerLog.logError(TAG, "not taking photo, no dir");
            signalAndFinish("takePhoto:nodir", ExecuteService.Result.Error);
        }
    }

    private boolean startDelayedCapture() {
        // Discrete mode always waits 1000 ms. Otherwise the "csnipD" preference is in seconds
        // (default 2), so 3 gives 3000 ms. A delay of 0 returns false and nothing is scheduled.
        long delay = discreteMode ? 1000: 1000 * (long)getSharedPreferences(Constants.PREFS_NAME, 0).getInt("csnipD", 2);
        TaskerLog.logDebug(TAG, "startDelay " + delay + "ms");
        boolean result = false;

        if (delay != 0) {
            result = true;
            delayHandler = new DelayHandler(this);
            // Message code 0 is the one cancelDelayedCapture removes.
            delayHandler.sendEmptyMessageDelayed(0, delay);
        }

        return result;
    }

    /**
     * Returns null for a null camera or when no sizes are listed. With closeWhenDone the camera is
     * released.
     */
    public static String[] getSupportedPictureSizes(Camera camera, boolean closeWhenDone) {

        String[] result = null;

        if (camera == null)
            TaskerLog.logError(TAG, "getSupportedPictureSizes: null cam");
        else {
            List<Camera.Size> supported = camera.getParameters().getSupportedPictureSizes();
            if (!StorageUtil.isNullOrEmpty((Collection<?>)supported)) {
                result = new String[supported.size()];
                int i = 0;
                for (Camera.Size size: supported) {
                    result[i] = sizeToString(size);
                    i++;
                }
            }
            if (closeWhenDone) {
                camera.release();
            }
        }

        return result;

    }

    /**
     * Fires the delayed capture; it holds the activity weakly for the same reason as ScanHandler.
     */
    private static class DelayHandler extends Handler {

        private WeakReference<CameraProxy> cpRef;

        DelayHandler(CameraProxy cp) {
            cpRef = new WeakReference<CameraProxy>(cp);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraProxy.doTakePicture(cpRef.get());
        }

    }

    private void cancelDelayedCapture() {
        if (delayHandler != null) {
            delayHandler.removeMessages(0);
            delayHandler = null;
        }
    }

    private static void doTakePicture(CameraProxy cp) {

        TaskerLog.logDebug(TAG, "do take picture, have cam " + (cp.camera != null));

        if (cp.camera != null) {
            // The listener is stopped first so screenOrientation is frozen at the last reading
            // used for the rotation.
            cp.disableOrientationListener();
            cp.updateRotation(cp.screenOrientation);
            try {
                cp.camera.takePicture(null, null, cp);
            } catch (Exception e) {
                TaskerLog.logThrowableError(TAG, "takePicture", e);
                cp.signalAndFinish("takePicture", ExecuteService.Result.Error);
            }
        }        
    }

    private void unregisterScreenOffReceiver() {
        if (screenOffReceiver != null) {
            // Unregistering a receiver that is no longer registered throws
            // IllegalArgumentException, which is logged and ignored. The field is nulled so later
            // calls do nothing.
            try {unregisterReceiver(screenOffReceiver);} 
            catch (IllegalArgumentException e) {
                TaskerLog.logDebug(TAG, "signalAndFinish: caught " + e.toString());
            }
            screenOffReceiver = null;
        }
    }

    private int roundOrientation(int orientation) {

       // Rounds to the nearest multiple of 90, and a negative reading gives 0. For example 44
       // gives 0, 46 gives 90 and 350 gives 360, so callers must still reduce modulo 360.
       return orientation < 0 ? 0 : (orientation + 45) / 90 * 90;
    }

    private void updateRotation(int screenOrientation) {

        int camOrientation = 0;
        int camFacing = 0;

        Camera.Parameters parameters = camera.getParameters();

        String prevOrientation = parameters.get("rotation");

        TaskerLog.logDebug(TAG, "update: screenOri: " + screenOrientation + " old ori " + prevOrientation);

        if (camera != null) {

            if (cameraIndex != -1) {

                int phoneOrientation = roundOrientation(screenOrientation);

                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraIndex, info);
                camFacing = info.facing;
                camOrientation = info.orientation;


                int rotation = 0;
                if (camFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The front camera is mirrored, so the phone angle is subtracted instead of
                    // added. For example sensor 270 and phone 90 give (270-90+360)%360 = 180,
                    // while a back sensor of 90 with phone 90 gives 180.
                    rotation = (camOrientation - phoneOrientation + 360) % 360;
                }
                else 
                    rotation = (camOrientation + phoneOrientation) % 360;

                TaskerLog.logDebug(TAG, "camindex " + cameraIndex +
                          " phone ori " + phoneOrientation +
                          " CAMERA ORI: " + camOrientation +
                          " cam facing: " + camFacing + 
                          " setrot: " + rotation);

                TaskerLog.logDebug(TAG, "new rotation: " + rotation);
                parameters.setRotation(rotation);
            }
            else {
                // Without a known camera index the sensor mounting angle is unknown, so only the
                // rounded screen angle is used; 360 becomes 0.
                int newRot = roundOrientation(screenOrientation) % 360;
                TaskerLog.logDebug(TAG, "new rotation: " + newRot);
                parameters.setRotation(newRot);
            }

            camera.setParameters(parameters);
        }

    }

    private void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }        
    }

    private void releaseCamera() {

        if (camera != null) {
            TaskerLog.logDebug(TAG, "camera release");
            camera.release();
            TaskerLog.logDebug(TAG, "release done");
            camera = null;
        }

        // Always reset, so updateRotation falls back to the plain screen angle when no camera
        // index is known.
        cameraIndex = -1;
    }

    /**
     * Returns null when external storage is not mounted or the directory cannot be created or
     * written to.
     */
    public File getPhotoDir(String relativePath) {

        String state = Environment.getExternalStorageState();
        File result = null;

        if (state.equals(Environment.MEDIA_MOUNTED)) {

            File sdDir = Environment.getExternalStorageDirectory();
            File dir = new File(sdDir, relativePath);

            if (!dir.isDirectory() && !dir.mkdirs()) {
                TaskerLog.logError(TAG, "failed to make dir " + dir.toString());
            }
            else if (!dir.canWrite()) {
                TaskerLog.logError(TAG, "photodir not writeable: " + dir.toString());
            }
            else
                result = dir;
        }
        else {
            TaskerLog.logWarningMessage(TAG, "no storage card present", false);
        }

        return result;

    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

        TaskerLog.logDebug(TAG, "got auto-focus, success: " + success);

        startDelayedCapture();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();

        Bundle acBundle = i.getBundleExtra("aci");
        Bundle localVars = i.getBundleExtra("lvars");

        Action action = new Action(new PackedObject(acBundle));

        int code = action.getCode();

        // only the take photo action is handled here
        if (code != 101) {
            TaskerLog.logError(TAG, "bad action code: " + code);
            signalAndFinish("badaction", ExecuteService.Result.Error);
        }
        else {

            scanAfterSave = action.getBoolArg(3).getBoolean();

            // Discrete mode is used when the action asks for it or when an overlay is available.
            discreteMode = action.getBoolArg(4).getBoolean() || OverlayHelper.isAvailable(this);
            TaskerLog.logDebug(TAG, "cam: discrete: " + discreteMode);
            if (discreteMode) {
                boolean doVolume = true;
                AudioManager am = (AudioManager)UiHelper.getSystemServiceSafe(this, Context.AUDIO_SERVICE, TAG, "onCreate");
                if (am != null) {
                    int originalVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
                    // A volume already at 0 is left alone, and so is the volume when the
                    // interruption filter is none or the ringer is silent. In those cases
                    // savedVolume stays -1 and nothing is restored.
                    doVolume = originalVolume > 0;
                    if (doVolume) {
                        if (InterruptState.isSupported()) {
                            if (InterruptState.getFilter(this) == NotificationManager.INTERRUPTION_FILTER_NONE) {
                                TaskerLog.logDebug(TAG, "cam: discrete: don't set sysvol, in interrupt mode none");
                                doVolume = false;
                            }
                        } else if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                            TaskerLog.logDebug(TAG, "cam: discrete: don't set sysvol, in silent mode");
                            doVolume = false;
                        }
                    }
                    if (doVolume) {
                        savedVolume = originalVolume;
                        StorageUtil.markOwnVolumeChange(this, AudioManager.STREAM_SYSTEM);
                        // mute the system stream so the shutter is silent
                        try {
                            am.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
                        } catch (SecurityException e) {
                            TaskerLog.logThrowableDebug(TAG, "Couldn't change volume", e);
                        }
                    }
                }
            }
            else { // non-discrete
                // Window flags and requestFeature must come before setContentView below, or the
                // window feature cannot be applied.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        // Unknown readings are skipped so the last valid angle is kept.
                        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN)
                            screenOrientation = orientation;
                    }
                };
                orientationListener.enable();
            } // if/else discrete mode

            setContentView(R.layout.proxycamera);

            LinearLayout rootLayout = (LinearLayout)findViewById(R.id.root_layout);
            // On SDK below 26 the discrete preview shrinks to 1x1. Otherwise the layout gets a
            // minimum width of 60% of the display, and discrete mode pins a 2x2 view to the bottom
            // right.
            if (discreteMode && StorageUtil.sdkVersion() < 26)
                rootLayout.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            else {
                Point point = new Point();
                Display d = getWindowManager().getDefaultDisplay();
                d.getSize(point);
                int width = point.x;
                rootLayout.setMinimumWidth((int)(0.6 * width));
                if (discreteMode) {
                    rootLayout.setLayoutParams(new FrameLayout.LayoutParams(2, 2));
                    rootLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                }
            }

            // The wake lock taken here is released at the end of signalAndFinish.
            if (!discreteMode)
                WakeLocks.acquireWithScreen(this, TAG, true);
            else
                WakeLocks.acquire(this, TAG);

            // Turning the screen off cancels the whole capture.
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    signalAndFinish("screenoff", ExecuteService.Result.Cancelled);
                }
            };

            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

            takePhoto(action, localVars);

        } // if/else valid action code
    } // onCreate

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each cleanup helper does nothing when its resource is already gone, so repeating
        // signalAndFinish's work here is harmless.
        unregisterScreenOffReceiver();

        disableOrientationListener();
        cancelDelayedCapture();
        releaseCamera();
        surfaceHolder = null; 

        MyActivity.releaseViews(this, R.id.root_layout);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A pause only ends the capture when the activity is finishing or the user navigated away.
        // Other pauses let it continue.
        if (this.isFinishing() || userLeft) 
            signalAndFinish("onpause", ExecuteService.Result.None);        
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {

        // Unregistered first so a screen-off during the file write cannot turn a taken picture
        // into a cancellation.
        unregisterScreenOffReceiver();

        boolean ok = false;
        if (bytes == null) {
            TaskerLog.logError(TAG, "no photo data");
        }
        else {
            try{
                TaskerLog.logDebug(TAG, "opc: write " + bytes.length + " bytes to " + outputFile);
                FileOutputStream outStream = new FileOutputStream(outputFile);
                BufferedOutputStream bs = new BufferedOutputStream(outStream, 8192);
                // The buffered stream is flushed before the underlying file stream is closed, so
                // all bytes reach the file.
                bs.write(bytes, 0, bytes.length);
                bs.flush();
                outStream.close();
                ok = true;
                TaskerLog.logDebug(TAG, "opc: write done");
            }
            catch(IOException ie) {
                TaskerLog.logWarningMessage(TAG, "couldn't write file: " + ie.getMessage(), false);
            }
        }

        // The camera is freed before the optional media scan. When scanning, ScanHandler finishes
        // the activity, with 5000 ms passed to the scan helper.
        cancelDelayedCapture();
        releaseCamera();
        if (ok) {
            if (scanAfterSave) {
                TaskerLog.logDebug(TAG, "opc: scan file");
                MediaScanHelper.scan(this, outputFile, 5000L, new ScanHandler(this));
            }
            else
                signalAndFinish("optOK", ExecuteService.Result.None);
        }
        else
            signalAndFinish("optErr", ExecuteService.Result.Error);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Read by onPause to tell a user leaving apart from other pauses.
        userLeft = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {

        // now the surface exists, take photo
        try {
            if (camera != null) {
                camera.setPreviewDisplay(arg0);
                camera.startPreview();

                Camera.Parameters p = camera.getParameters();
                String focusMode = p.getFocusMode();
                // Auto and continuous-picture modes run an auto-focus pass first, and onAutoFocus
                // then schedules the capture. Other modes go straight to the delay, or take the
                // picture at once when the delay is 0.
                boolean wantAutoFocus =
                           Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) ||
                           Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode);

                TaskerLog.logDebug(TAG, "specified focus mode: " + focusMode + " want auto: " + wantAutoFocus);
                if (wantAutoFocus) {
                    TaskerLog.logDebug(TAG, "start auto-focus");
                    camera.autoFocus(this);
                    TaskerLog.logDebug(TAG, "started");
                }
                else if (!startDelayedCapture()) 
                    doTakePicture(this);
            }
            else {
                TaskerLog.logWarningMessage(TAG, "surfaceCreated: camera null", false);
            }

        } catch (Exception e) {
            TaskerLog.logError(TAG, e.getMessage());
            signalAndFinish("surfCreated", ExecuteService.Result.Error);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

}
