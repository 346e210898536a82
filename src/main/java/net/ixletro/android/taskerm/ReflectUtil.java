/*
 * Reaches Android framework classes and members that may be absent or hidden on the running
 * platform level, using Java reflection, and turns failures into log entries and default values
 * instead of exceptions. The top-level helpers look up classes, fields, methods and constructors,
 * optionally only from a minimum SDK level. invokeChecked then calls a Method, logs any failure
 * and swaps a null result for a default chosen by a small integer return-class code. Each nested
 * class wraps one framework type: it caches Class or Method handles in static fields, fills them
 * once in initMethods behind an initialized flag, and exposes has* checks that run initMethods and
 * test the handle for null. Several call wrappers do not run initMethods themselves, so their
 * handle is set only after a has* check or another member of the same nested class has triggered
 * the lookup; until then invokeChecked gets a null Method, logs it and returns the default.
 */
package net.ixletro.android.taskerm;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.VpnService;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.fenvolia.taskerm.util.ApiChecks;
import com.fenvolia.taskerm.util.OverlayPermissions;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members, so no instance is ever needed; every lookup and call goes through the
 * static helpers below or the nested wrapper classes, which share these helpers and the log tag.
 */
public class ReflectUtil
{
    /**
     * Tag for every log entry made here; a few nested classes pass the same literal directly
     * instead of this constant, so both spellings land under one tag.
     */
    private static final String LOGTAG = "Mirror";

    /**
     * Maps primitive type names to their Class objects, because Class.forName cannot resolve a
     * name such as "int". It is filled once by the static initializer and read only by findClass.
     */
    private static final HashMap<String,Class<?>> PRIMITIVE_CLASSES =
        new HashMap<String,Class<?>>();

    static {

        // Eight entries, one per Java primitive. "void" has no entry, so findClass("void") falls
        // through to Class.forName, which throws, and findClass returns null.
        PRIMITIVE_CLASSES.put("int",     Integer.TYPE);
        PRIMITIVE_CLASSES.put("byte",    Byte.TYPE);
        PRIMITIVE_CLASSES.put("long",    Long.TYPE);
        PRIMITIVE_CLASSES.put("short",   Short.TYPE);
        PRIMITIVE_CLASSES.put("float",   Float.TYPE);
        PRIMITIVE_CLASSES.put("double",  Double.TYPE);
        PRIMITIVE_CLASSES.put("char",    Character.TYPE) ;
        PRIMITIVE_CLASSES.put("boolean", Boolean.TYPE) ;
    }

    /**
     * Searches only the interfaces c declares directly, as returned by getInterfaces; interfaces
     * that come from a superclass or a superinterface are not visited, so a match there is not
     * found.
     */
    public static Class<?> findInterface(Class<?> c, String name)
    {
        for (Class<?> i : c.getInterfaces())
        {
            // Logs every comparison at info level, so one call writes as many lines as c has
            // direct interfaces, even when the first one matches.
            TaskerLog.logInfo("Mirror", "compare: " + name + " with " + i.getName().toString());
            // Exact match against the binary name, so a nested interface must be named with a
            // dollar sign, as in "android.bluetooth.BluetoothAdapter$LeScanCallback", not with a
            // dot.
            if (i.getName().toString().equals(name))
                return i;
        }
        // Reached when no direct interface matches, including when c implements none and
        // getInterfaces returns an empty array.
        return null;
    }

    /**
     * Resolves a type name to a Class, accepting primitive names as well as fully qualified class
     * names; null in, unknown name or load failure all give null, without logging.
     */
    public static Class<?> findClass(String className)
    {
        // Returned before the map lookup, since a null key would just miss the map and
        // Class.forName(null) would throw.
        if (className == null)
            return null;

        // Primitive names are tried first; for "long" this returns Long.TYPE directly and
        // Class.forName is never called.
        Class<?> c = PRIMITIVE_CLASSES.get(className);
	    if (c != null)
            return c;

        try
        {
            // Class.forName(String) loads through the class loader of this class and also runs the
            // loaded class's static initializers.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Unlike loadClass, a missing class is not logged here, so callers probing for
            // optional classes stay quiet.
            return null;
        }
    }

    /**
     * Builds an object through its no-argument constructor; the constructor must exist and be
     * accessible, otherwise the failure is logged and null comes back. c must not be null.
     */
    public static Object newInstance(Class<?> c)
    {
        try
        {
            // Class.newInstance requires a nullary constructor; a class whose constructors all
            // take arguments raises InstantiationException and reaches the catch below.
            return c.newInstance();
        }
        catch (IllegalAccessException | InstantiationException e)
        {
            // Logs with the class name so a failed creation can be traced to the type; the caller
            // only sees null.
            TaskerLog.logException(LOGTAG, "getNewObject " + c.getName(), e);
            return null;
        }

    }

    /**
     * Reads a public field, inherited ones included, by name on obj's runtime class. A missing
     * field, an access failure and a field that really holds null all give null, so callers cannot
     * tell these apart.
     */
    public static Object getPublicFieldValue(Object obj, String fieldName)
    {
        return getFieldValue(obj, fieldName, false);
    }

    /**
     * retClass -1 turns off default substitution, so a missing method, a failed call or a void
     * method all return null to the caller.
     */
    public static Object invokeMethod(Method m, Object object)
    {
        return invokeChecked(m, object, -1, true, null);
    }
    /**
     * Same as the plain form, but with a return-class code: on a null result invokeChecked
     * substitutes the matching default, such as Integer 0 for code 1.
     */
    public static Object invokeMethod(Method m, Object object, int retClass)
    {
	    return invokeChecked(m, object, retClass, true, null);
    }

    /**
     * Primitive arguments are autoboxed into the Object parameters here, and Method.invoke unboxes
     * them to the declared parameter types, so passing an int for an int parameter works.
     */
    public static Object invokeMethod(Method m, Object object, int retClass, Object arg0)
    {
	    return invokeChecked(m, object, retClass, true, new Object[]{arg0});
    }

    /**
     * Argument order is kept as given; Method.invoke matches them positionally against the
     * parameter classes the Method was looked up with.
     */
    public static Object invokeMethod(Method m, Object object, int retClass, Object arg0, Object arg1)
    {
	    return invokeChecked(m, object, retClass, true, new Object[]{arg0, arg1});
    }

    /**
     * Three-argument form; identical in effect to invokeMethodReturning below.
     */
    public static Object invokeMethod(Method m, Object object, int retClass, Object arg0, Object arg1, Object arg2)
    {
	    return invokeChecked(m, object, retClass, true, new Object[]{arg0, arg1, arg2});
    }

    /**
     * Four arguments is the largest count the public wrappers offer; AlarmReflect and
     * NotificationBuilderReflect use three, WallpaperManagerReflect.setBitmap uses four.
     */
    public static Object invokeMethod(Method m, Object object, int retClass, Object arg0, Object arg1, Object arg2, Object arg3)
    {
	    return invokeChecked(m, object, retClass, true, new Object[]{arg0, arg1, arg2, arg3});
    }

    /**
     * declared selects getDeclaredField, which sees only fields declared on c itself but of any
     * access, instead of getField, which sees public fields including inherited ones.
     */
    public static Field findField(Class<?> c, String name, boolean declared)
    {
        Field f = null;

        try
        {
            // For a private field inherited from a superclass neither branch finds it:
            // getDeclaredField looks only at c, and getField only at public fields.
            f = declared ?
                c.getDeclaredField(name) :
                c.getField(name);

            // Making the field accessible lets getFieldValue read non-public fields found through
            // the declared lookup.
            if (f != null)
                f.setAccessible(true);
        }
        catch (Exception e)
        {
            // A missing field is logged at info level, not as an error; f stays null and is
            // returned as such.
            TaskerLog.logInfo(LOGTAG, "getField: class: " + c.getName() + ": no field: " + name);
        }
        return f;
    }

    /**
     * Uses obj's runtime class, so a field declared on a subclass of the static type is found; obj
     * must be non-null since getClass is called on it.
     */
    public static Field findField(Object obj, String fieldName, boolean declared)
    {
        return findField(obj.getClass(), fieldName, declared);
    }

    /**
     * Public no-argument lookup gated by SDK level; for example findMethod(WifiInfo.class,
     * "getFrequency", 21) returns null on level 19 without touching reflection.
     */
    public static Method findMethod(Class<?> c, String methodName, int apiFirstSdkVersion)
    {
        return findMethod(c, methodName, null, apiFirstSdkVersion);
    }

    // find a declared method
    public static Method findMethod(Class<?> c, String methodName, Class<?>[] argClasses)
    {
        // Declared lookup with no SDK gate: it finds methods declared directly on c, including
        // non-public ones, but not methods c only inherits.
        final Method m = findMethodAux(c, true, methodName, argClasses, 0);
        // Logged here rather than in findMethodAux, so every public find entry point reports a
        // null result in the same format.
        logMissingMethod(m, c, methodName);
        return m;
    }

    /**
     * Public lookup (inherited members included) with explicit parameter classes and an SDK gate;
     * apiFirstSdkVersion 0 disables the gate, which is how findPublicMethod and findPlainMethod
     * use it.
     */
    public static Method findMethod(Class<?> c, String methodName, Class<?>[] argClasses, int apiFirstSdkVersion)
    {
        final Method m = findMethodAux(c, false, methodName, argClasses, apiFirstSdkVersion);
        logMissingMethod(m, c, methodName);
        return m;
    }

    /**
     * Shared lookup behind all findMethod variants; returns null when gated out, not found or when
     * lookup throws, and sets the found method accessible.
     */
    private static Method findMethodAux(Class<?> c, boolean declared, String methodName, Class<?>[] argClasses, int apiFirstSdkVersion)
    {
        Method m = null;

        // The gate only applies for a positive level: with apiFirstSdkVersion 23 and a device
        // level of 21, 21 < 23 holds, the lookup is skipped and null is returned; with 0 the
        // condition is false and the lookup always runs.
        if (apiFirstSdkVersion > 0 && StorageUtil.sdkVersion() < apiFirstSdkVersion)
        {
            TaskerLog.logInfo(LOGTAG, methodName + ": unavailable for Android version " + StorageUtil.sdkVersion());
        }
        else
        {
            try
            {
                // A null argClasses means a lookup for the overload with no parameters; it does
                // not mean "any overload", so a name that only exists with parameters is not
                // found.
                m = (argClasses == null) ?
                    (declared ? c.getDeclaredMethod(methodName) : c.getMethod(methodName)) :
                    (declared ? c.getDeclaredMethod(methodName, argClasses) : c.getMethod(methodName, argClasses));

                // Accessible is needed for non-public methods from the declared lookup; for public
                // methods it also skips Java language access checks at each invoke.
                if (m != null)
                    m.setAccessible(true);
            }
            catch (NoSuchMethodException e)
            {
                // nop, error return
            }
            catch (Exception e)
            {
                // Other failures, such as a SecurityException or a NullPointerException when c is
                // null, are logged as errors and still yield null.
                TaskerLog.logError(LOGTAG, "getMethodWrapper: " + e.toString());
            }
        }
        return m;
    }

    /**
     * Logs only when the lookup came back null. A method gated out by SDK level is therefore
     * reported twice, once by findMethodAux with the device level and once here as unavailable.
     */
    private static void logMissingMethod(Method m, Class<?> c, String name)
    {
        // The null check on c keeps this log line from throwing when the class itself could not be
        // loaded, as happens with the telephony cell classes whose loadClass may return null.
        if (m == null)
             TaskerLog.logInfo(LOGTAG, (c == null ? "null: " : c.getName()) + "." + name + ": unavailable");
    }

    /**
     * Classifies a reflective call failure and writes one log line for it. The method name is
     * computed null-safely because callers such as WimaxReflect.setWimaxEnabled can reach here
     * with a null Method.
     */
    public static void logInvokeError(Method m, Exception e)
    {
        String mName = (m == null) ? "null" : m.getName();
        // Exact class comparison rather than instanceof, so only a plain
        // InvocationTargetException, which wraps an exception thrown inside the called method,
        // takes this branch.
        if (e.getClass().equals(InvocationTargetException.class))
        {
            InvocationTargetException i = (InvocationTargetException) e;
            // The wrapped exception's toString begins with its class name, so the startsWith tests
            // below are checks on the cause's type.
            String causes = i.getCause().toString();
            // This flag, true when the cause is not a SecurityException, is what decides the
            // logConditionalDebug level below.
            boolean securityRelated = !causes.startsWith(SecurityException.class.getName());

            // A failure inside setBackground or setBackgroundDrawable whose cause text starts with
            // "android.view.ViewRootImpl" is treated as noise and not logged at all.
            boolean unclear =
                    (m.getName().equals("setBackground") || m.getName().equals("setBackgroundDrawable")) &&
                            causes.startsWith("android.view.ViewRootImpl");

            // For every other wrapped failure both the wrapper and the target exception are
            // written, so the original exception text is kept in the log.
            if (!unclear)
                TaskerLog.logConditionalDebug(LOGTAG, securityRelated, mName +
                                ": InvocationTarget: " + i.toString() + ", " + i.getTargetException().toString());
        }
        else
        {
            // Again an exact class check; any other exception, including IllegalArgumentException
            // for mismatched arguments, falls to the general message.
            if (e.getClass().equals(IllegalAccessException.class))
                TaskerLog.logInfo(LOGTAG, mName + ": IllegalAccess: " + e.toString() + ", " + e.getCause());
            else
                TaskerLog.logInfo(LOGTAG, mName + ": invoke: general exception: " + e.toString());
        }
    }

    /**
     * Like findClass but without primitive names and with an info log when the class is missing;
     * the result is null in that case, and a null className is not guarded here.
     */
    public static Class<?> loadClass(String className)
    {
        Class<?> c = null;
        try
        {
            c = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            TaskerLog.logInfo(LOGTAG, className + ": unavailable");
        }
        return c;
    }

    /**
     * Combines findField and Field.get; for a static field obj is ignored by get but is still
     * needed because findField reads obj.getClass().
     */
    private static Object getFieldValue(Object obj, String fieldName, boolean declared)
    {
        Object o = null;

        Field f = findField(obj, fieldName, declared);
        // A missing field skips the read, leaving o null.
        if (f != null)
        {
            try
            {
                // Field.get boxes primitive values, so an int field comes back as an Integer.
                o = f.get(obj);
            }
            catch (Exception e)
            {
                // Read failures, such as a wrong receiver type, are logged at info level and give
                // null.
                TaskerLog.logInfo(LOGTAG, "getFieldValue: " + e.toString());
            }

        }
        return o;
    }

    /**
     * Behaves exactly like the three-argument invokeMethod; AppOpsReflect.checkOp uses it with
     * retClass -1 so a missing result stays null.
     */
    public static Object invokeMethodReturning(Method m, Object target, int retClass, Object arg0, Object arg1, Object arg2)
    {
        return invokeChecked(m, target, retClass, true, new Object[]{arg0, arg1, arg2});
    }

    /**
     * Core call path for every reflective invocation here. It invokes m on targetObject with args,
     * logs any failure through logInvokeError (or a shorter info line when showException is
     * false), logs a null Method with the call's context, and finally substitutes a default for a
     * null result when retClass is not -1. A static method receives targetObject, which
     * Method.invoke ignores, so wrappers pass a Class object there.
     */
    private static Object invokeChecked(Method m, Object targetObject, int retClass, boolean showException, Object[] args)
    {
        Object o = null;

        // A null Method is the usual sign that the lookup failed or never ran; it is handled in
        // the else branch without attempting the call.
        if (m != null)
        {
            try
            {
                // The no-argument wrappers pass null here; otherwise the arguments are passed on
                // as a varargs array.
                if (StorageUtil.isEmpty(args))
                    o = m.invoke(targetObject);
                else
                    o = m.invoke(targetObject,
                        args.length == 1 ? new Object[] {args[0]} :
                        args.length == 2 ? new Object[] {args[0], args[1]} :
                        args.length == 3 ? new Object[] {args[0], args[1], args[2]} :
                        args.length == 4 ? new Object[] {args[0], args[1], args[2], args[3]} :
			            args.length == 5 ? new Object[] {args[0], args[1], args[2], args[3], args[4]} :
			                new Object[] {args[0], args[1], args[2], args[3], args[4], args[5]});
            }
            catch (Exception e)
            {
		        // ResourcesReflect passes showException false, so its failures give a one-line
		        // info entry instead of the classified logInvokeError output.
		        if (showException) logInvokeError(m, e);
		        else TaskerLog.logInfo(LOGTAG, m.getName() + ": invoke: " + e.toString());
            }
        }
        else
        {
            // Builds one diagnostic line naming the target's class, the return code, each
            // argument's class and the current stack, so a call with an unset handle can be traced
            // to its caller.
            StringBuilder sb = new StringBuilder();

            sb.append("invokeAux: ignoring null method:");
            sb.append(" targetClass: ");
            // For static calls the target is a Class object, so the log shows java.lang.Class
            // rather than the class owning the method.
            sb.append(targetObject == null ? "?" : targetObject.getClass().toString());
            sb.append(" retClass: ");
            sb.append(retClass);

            try
            {
                // Only argument classes are logged, not their values; a null argument is written
                // as the word null.
                if (!StorageUtil.isEmpty(args))
                {
                    for (int i = 0; i < args.length; i++)
                    {
                        sb.append(" arg");
                        sb.append(i);
                        sb.append(": ");
                        sb.append(args[i] == null ? "null" : args[i].getClass());
                    }
                }

                sb.append(" stack: ");
                // The stack trace shows which wrapper ran without its handle, for example one that
                // skips initMethods.
                sb.append(TaskerLog.currentStackTrace());
            }
            catch (Exception e)
            {
                // Any failure while describing the call is appended instead of thrown, so the
                // error line is still written.
                sb.append(" error detailing method: ");
                sb.append(e.toString());
            }

            String what = sb.toString();
            TaskerLog.logError(LOGTAG, what);
        }

        // substitute a default result by return class code when nothing was returned
        if (o == null)
        {
            // -1 leaves the null untouched. Any other code is checked against the chain below; for
            // example getFrequency passes 1, so a missing method or failed call returns Integer 0,
            // which its (int) cast can unbox.
            if (retClass != -1)
            {
                // Codes 2 and 4 give an empty String, 10 an empty Uri, 1 Integer 0, 7 Long 0 and 0
                // Boolean false. Codes 3, 5, 8, 9 and 11 keep null but are listed so they do not
                // reach the unknown-code error at the end.
                if (retClass == 2)
                    o = "";
                else
                if (retClass == 4)
                    o = "";
                else
                if (retClass == 10)
                    o = Uri.parse("");
                else
                if (retClass == 1)
                    o = 0;
                else
                if (retClass == 7)
                    o = (long) 0;
                else
                if (retClass == 8)
                    o = null;
                else
                if (retClass == 9)
                    o = null;
                else
                if (retClass == 0)
                    o = false;
                else
                if (retClass == 3)
                    o = null;
                else
                if (retClass == 5)
                    o = null;
                else
                if (retClass == 11)
                    o = null;
                else
                    TaskerLog.logError(LOGTAG, "invokeAux: unknown return class" + retClass);
            }
        }

        // The substitution also applies to a void or null-returning call that succeeded, since
        // success and failure both leave o null here.
        return o;
    }

    /**
     * declared picks getDeclaredConstructor, which finds constructors of any access on c only,
     * instead of getConstructor, which finds public ones. The result is not made accessible, so a
     * non-public constructor found here may still fail at newInstance.
     */
    private static Constructor<?> findConstructor(Class<?> c, Class<?>[] argClasses, boolean declared)
    {
        Constructor<?> ctor = null;

        try
        {
            ctor = declared ? c.getDeclaredConstructor(argClasses) : c.getConstructor(argClasses);
        }
        catch (NoSuchMethodException e)
        {
            // A missing constructor is logged with only a short marker, not the class or
            // signature; ctor stays null.
            TaskerLog.logInfo(LOGTAG, "nsm");
        }

        return ctor;
    }

    /**
     * Passing null makes Java pick the Class[] overload, since an int cannot be null, so this is a
     * declared no-argument lookup with no SDK gate; ICCardReflect uses it for getITelephony.
     */
    public static Method findMethod(Class<?> c, String methodName)
    {
        return findMethod(c, methodName, null);
    }

    /**
     * Public lookup with parameter classes and no SDK gate, because 0 disables the level check in
     * findMethodAux.
     */
    public static Method findPublicMethod(Class<?> c, String methodName, Class<?>[] argClasses)
    {
        return findMethod(c, methodName, argClasses, 0);
    }

    /**
     * Chains loadClass and newInstance; a missing class is logged by loadClass and a failed
     * construction by newInstance, and both give null.
     */
    public static Object newInstanceByName(String className)
    {
        Object obj = null;
        Class<?> c = ReflectUtil.loadClass(className);

        if (c != null)
            obj = ReflectUtil.newInstance(c);

        return obj;
    }

    /**
     * Public no-argument lookup with no SDK gate; most nested classes use it for simple getters.
     */
    public static Method findPlainMethod(Class<?> c, String methodName)
    {
        return findMethod(c, methodName, null, 0);
    }


    /**
     * Wraps Notification.Builder methods that differ between platform levels. Only the has*
     * methods run initMethods; the call wrappers use whatever handles are cached, so a has* check
     * must come first for them to act.
     */
    public static class NotificationBuilderReflect
    {
        /**
         * Each handle stays null when the method is missing, which makes the matching wrapper a
         * logged no-op that returns null.
         */
        private static Method addActionMethod = null;
        private static Method buildMethod = null;
        private static Method getNotificationMethod = null;
        private static Method setPriorityMethod = null;
        private static Method setCategoryMethod = null;
        private static Method setSmallIconMethod = null;
        private static boolean initialized = false;

        /**
         * The builder returned by the framework is cast back; with no handle the result is null
         * rather than the builder passed in, so chaining on it needs a null check.
         */
        public static Notification.Builder setPriority(Notification.Builder builder, int priority)
        {
            return (Notification.Builder) invokeMethod(setPriorityMethod, builder, -1, priority);
        }

        public static Notification.Builder setCategory(Notification.Builder builder, String category)
        {
            return (Notification.Builder) invokeMethod(setCategoryMethod, builder, -1, category);
        }

        /**
         * Prefers build and falls back to getNotification; hasBuild runs initMethods, so both
         * handles are resolved before either call.
         */
        public static Notification buildNotification(Notification.Builder builder)
        {
            if (hasBuild())
                return build(builder);
            return getNotification(builder);
        }

        /**
         * The framework's return value is discarded; only the side effect on builder matters here.
         */
        public static void addAction(Notification.Builder builder, int icon, CharSequence title, PendingIntent intent)
        {
            invokeMethod(addActionMethod, builder, -1, icon, title, intent);
        }

        /**
         * icon is passed as Object because the Icon class is resolved at runtime; it must be an
         * instance of IconReflect.getIconClass() for invoke to accept it.
         */
        public static void setSmallIcon(Notification.Builder builder, Object icon)
        {
            invokeMethod(setSmallIconMethod, builder, -1, icon);
        }

        public static boolean hasSetPriority()
        {
            initMethods();
            return (setPriorityMethod != null);
        }

        public static Notification getNotification(Notification.Builder builder)
        {
            return (Notification) invokeMethod(getNotificationMethod, builder);
        }

        public static boolean hasSetCategory()
        {
            initMethods();
            return (setCategoryMethod != null);
        }

        public static Notification build(Notification.Builder builder)
        {
            return (Notification) invokeMethod(buildMethod, builder);
        }

        public static boolean hasAddAction()
        {
            initMethods();
            return (addActionMethod != null);
        }

        public static boolean hasBuild()
        {
            initMethods();
            return (buildMethod != null);
        }

        public static boolean hasSetSmallIcon()
        {
            initMethods();
            return (setSmallIconMethod != null);
        }

        /**
         * Resolves all six handles once. setCategory is gated at level 21 and setSmallIcon is
         * looked up only when IconReflect found the Icon class, since its parameter class is
         * needed for the lookup.
         */
        private static void initMethods()
        {
            if (!initialized)
            {
                // hasIconClass runs IconReflect's own initialization first, so getIconClass below
                // returns the loaded class rather than its initial null.
                if (IconReflect.hasIconClass())
                {
                    setSmallIconMethod = findPublicMethod(Notification.Builder.class, "setSmallIcon",
                            new Class[]{IconReflect.getIconClass()});
                }
                buildMethod = findPlainMethod(Notification.Builder.class, "build");
                setPriorityMethod = findPublicMethod(Notification.Builder.class, "setPriority", new Class[]{int.class});
                setCategoryMethod = findMethod(Notification.Builder.class, "setCategory", new Class[]{String.class}, 21);
                getNotificationMethod = findPlainMethod(Notification.Builder.class, "getNotification");
                addActionMethod = findPublicMethod(Notification.Builder.class, "addAction",
                        new Class[]{int.class, CharSequence.class, PendingIntent.class});
                // Set after all lookups, so each lookup runs at most once; a handle that came back
                // null is not retried later.
                initialized = true;
            }
        }
    }

    /**
     * Wraps a system service obtained by name, whose class is not known at compile time, so its
     * methods are looked up on the runtime class of the service object.
     */
    public static class WimaxReflect
    {
        /**
         * Cached once in initMethods together with the two handles; stays null when neither
         * service name resolves, and hasWimaxManager reports that.
         */
        private static Object wimaxManager = null;
        private static Method getWimaxStateMethod = null;
        private static Method setWimaxEnabledMethod = null;
        private static boolean initialized = false;

        public static void initMethods(Context context)
        {
            if (!initialized)
            {
                try
                {
                    // The two names differ only in letter case; the second is tried only when the
                    // first gives null or throws.
                    wimaxManager = UiHelper.getSystemServiceSafe(context, "wimax", LOGTAG, "init/wmax");
                }
                catch (Exception e)
                {
                    // try the alternative service name below
                }

                if (wimaxManager == null)
                {
                    TaskerLog.logInfo(LOGTAG, "wimax manager (old): unavailable");
                    try
                    {
                        wimaxManager = UiHelper.getSystemServiceSafe(context, "WiMax", LOGTAG, "init/wmaxold");
                    }
                    catch (Exception e)
                    {
                        TaskerLog.logException(LOGTAG, "WimaxManager (new)", e);
                    }

                    if (wimaxManager == null)
                        TaskerLog.logInfo(LOGTAG, "wimax manager (new): unavailable");
                }

                // Method lookups run only with a service object, since they need its runtime
                // class; otherwise both handles stay null.
                if (wimaxManager != null)
                {
                    getWimaxStateMethod = findPlainMethod(wimaxManager.getClass(), "getWimaxState");
                    setWimaxEnabledMethod = findPublicMethod(wimaxManager.getClass(), "setWimaxEnabled", new Class[]{boolean.class});
                }
                // Marked initialized even when nothing was found, so later calls do not ask for
                // the service again.
                initialized = true;
            }
        }

        public static void setWimaxEnabled(Context context, boolean enabled)
        {
            initMethods(context);
            try
            {
                // Calls the Method directly instead of through invokeChecked, so a missing handle
                // raises an exception here, which the catch passes to logInvokeError with a null
                // Method.
                setWimaxEnabledMethod.invoke(wimaxManager, enabled);
            }
            catch (Exception e)
            {
                logInvokeError(setWimaxEnabledMethod, e);
            }
        }

        public static boolean hasWimaxManager(Context context)
        {
            initMethods(context);
            return (wimaxManager != null);
        }

        /**
         * Returns the platform state as an int, or 99 when the result cannot be read as an
         * Integer. A null handle does not give 99: invokeChecked returns Integer 0 for code 1, so
         * the result is 0.
         */
        public static int getWimaxState(Context context)
        {
            initMethods(context);
            Integer state = 99;
            try
            {
                Object result = invokeMethod(getWimaxStateMethod, wimaxManager, 1);
                // The result is compared by class name because the enum class is not referenced at
                // compile time; an enum result is logged and the default 99 kept.
                if (result.getClass().getName().equals("android.net.wimax.WimaxState"))
                {
                    TaskerLog.logWarningMessage(LOGTAG, "got unknown enumeration for wimax state", false);
                }
                else
                {
                    state = (Integer) result;
                    TaskerLog.logInfo(LOGTAG, "getWimaxState: " + state);
                }
            }
            catch (ClassCastException e)
            {
                TaskerLog.logException(LOGTAG, "getWimaxState: ", e);
            }
            return state;
        }
    }

    /**
     * Wraps ContentProvider.getCallingPackage, looked up as a public no-argument method from level
     * 19. getCallingPackage itself does not run initMethods, so hasGetCallingPackage must come
     * first.
     */
    public static class ContentProviderReflect
    {
        private static Method getCallingPackageMethod = null;
        private static boolean initialized = false;

        public static String getCallingPackage(ContentProvider provider)
        {
            // retClass -1, so a missing handle or failed call returns null rather than an empty
            // string.
            return (String) invokeMethod(getCallingPackageMethod, provider);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                getCallingPackageMethod = findMethod(ContentProvider.class, "getCallingPackage", 19);
                initialized = true;
            }
        }

        public static boolean hasGetCallingPackage()
        {
            initMethods();
            return (getCallingPackageMethod != null);
        }
    }

    /**
     * Drives the status bar service through whichever pair of methods exists: expand and collapse,
     * or expandNotificationsPanel and collapsePanels. The pairs are tried in that order and each
     * pair must be complete to be used.
     */
    public static class StatusBarReflect
    {
        private static Method expandMethod = null;
        private static Method collapseMethod = null;
        private static Method expandNotificationsPanelMethod = null;
        private static Method collapsePanelsMethod = null;
        private static boolean initialized = false;

        public static void initMethods(Context context)
        {
            if (!initialized)
            {
                // The service object is fetched here only to learn its runtime class; setExpanded
                // fetches it again for the actual call.
                Object statusBar = getStatusBarService(context);
                if (statusBar != null)
                {
                    expandMethod = findPlainMethod(statusBar.getClass(), "expand");
                    collapseMethod = findPlainMethod(statusBar.getClass(), "collapse");
                    // The second pair is looked up only when the first is incomplete, so on
                    // platforms with expand and collapse the panel handles stay null.
                    if (!hasExpandCollapse())
                    {
                        expandNotificationsPanelMethod = findPlainMethod(statusBar.getClass(), "expandNotificationsPanel");
                        collapsePanelsMethod = findPlainMethod(statusBar.getClass(), "collapsePanels");
                    }
                }
                initialized = true;
            }
        }

        private static boolean hasPanelMethods()
        {
            // Both methods are required, so a platform with only one of them counts as unsupported
            // for this pair.
            return (expandNotificationsPanelMethod != null) && (collapsePanelsMethod != null);
        }

        /**
         * Returns true when the chosen method was invoked without an exception and false
         * otherwise. With neither pair present m stays null, the invoke throws, and the catch
         * turns that into a false return after the warning.
         */
        public static boolean setExpanded(Context context, boolean expand)
        {
            initMethods(context);
            Object statusBar = getStatusBarService(context);
            Method m = null;
            try
            {
                if (hasExpandCollapse())
                    m = expand ? expandMethod : collapseMethod;
                else if (hasPanelMethods())
                    m = expand ? expandNotificationsPanelMethod : collapsePanelsMethod;
                else
                    TaskerLog.logWarningMessage(LOGTAG, "no sbs method available", false);

                // Invoked on a freshly fetched service object; a null service makes an instance
                // method fail, which the catch also reports as false.
                m.invoke(statusBar);
                return true;
            }
            catch (Exception e)
            {
                TaskerLog.logException(LOGTAG, "set status bar", e);
                return false;
            }
        }

        private static boolean hasExpandCollapse()
        {
            return (expandMethod != null) && (collapseMethod != null);
        }

        /**
         * True when either complete pair was found; setExpanded uses the same two checks, so a
         * true result here means setExpanded has a method to call.
         */
        public static boolean isSupported(Context context)
        {
            initMethods(context);
            return hasExpandCollapse() || hasPanelMethods();
        }

        /**
         * Looks the service up by its literal name on every call; the code treats a null result as
         * the service being unavailable.
         */
        private static Object getStatusBarService(Context context)
        {
            return UiHelper.getSystemServiceSafe(context, "statusbar", LOGTAG, "getService/m");
        }
    }

    /**
     * Wraps hidden or optional ConnectivityManager methods for tethering, mobile data and radio
     * control. All handles are resolved together in initMethods, which most wrappers run first;
     * setRadio does not.
     */
    public static class ConnectivityReflect
    {
        private static boolean initialized = false;
        private static Method setRadioMethod = null;
        private static Method getTetherableIfacesMethod = null;
        private static Method getTetheredIfacesMethod = null;
        private static Method tetherMethod = null;
        private static Method untetherMethod = null;
        private static Method isTetheringSupportedMethod = null;
        private static Method getTetherableUsbRegexsMethod = null;
        private static Method getTetherableWifiRegexsMethod = null;
        private static Method getMobileDataEnabledMethod = null;
        private static Method setMobileDataEnabledMethod = null;

        /**
         * No SDK gates here: each handle is null simply when ConnectivityManager lacks a public
         * method with that name and signature.
         */
        public static void initMethods()
        {
            if (!initialized)
            {
                isTetheringSupportedMethod = findPlainMethod(ConnectivityManager.class, "isTetheringSupported");
                tetherMethod = findPublicMethod(ConnectivityManager.class, "tether", new Class[]{String.class});
                untetherMethod = findPublicMethod(ConnectivityManager.class, "untether", new Class[]{String.class});
                getTetherableIfacesMethod = findPlainMethod(ConnectivityManager.class, "getTetherableIfaces");
                getTetheredIfacesMethod = findPlainMethod(ConnectivityManager.class, "getTetheredIfaces");
                getTetherableWifiRegexsMethod = findPlainMethod(ConnectivityManager.class, "getTetherableWifiRegexs");
                getTetherableUsbRegexsMethod = findPlainMethod(ConnectivityManager.class, "getTetherableUsbRegexs");
                getMobileDataEnabledMethod = findPlainMethod(ConnectivityManager.class, "getMobileDataEnabled");
                setMobileDataEnabledMethod = findPublicMethod(ConnectivityManager.class, "setMobileDataEnabled", new Class[]{boolean.class});
                setRadioMethod = findPublicMethod(ConnectivityManager.class, "setRadio", new Class[]{int.class, boolean.class});
                initialized = true;
            }
        }

        public static void setMobileDataEnabled(ConnectivityManager cm, boolean enabled)
        {
            initMethods();
            // Any result of the framework call is discarded; a missing handle makes this a logged
            // no-op.
            invokeMethod(setMobileDataEnabledMethod, cm, -1, enabled);
        }

        /**
         * && binds tighter than ||, so this reads: AP methods present and
         * (StorageUtil.isNougatOrLater() or (tethering supported and Wi-Fi regex list non-empty)).
         * On a level where isNougatOrLater is true, only hasWifiApMethods decides.
         */
        public static boolean canTetherWifi(Context context)
        {
            initMethods();
            return WifiApReflect.hasWifiApMethods() &&
                    (StorageUtil.isNougatOrLater() ||
                            isTetheringSupported(context) && !StorageUtil.isEmpty((Object[]) getTetherableWifiRegexs(context)));
        }

        /**
         * Returns true only when the framework call returns 0; see callTetherMethod.
         */
        public static boolean tether(Context context, String iface)
        {
            initMethods();
            return callTetherMethod(context, iface, tetherMethod);
        }

        /**
         * Shared by tether and untether: invokes m with the interface name on a fresh
         * ConnectivityManager and treats an Integer 0 result as success.
         */
        private static boolean callTetherMethod(Context context, String iface, Method m)
        {
            initMethods();
            // retClass -1 keeps a failed or missing call as null instead of Integer 0, so a
            // failure cannot be mistaken for the success code 0.
            Integer result = (Integer) invokeMethod(m, getConnectivityManager(context), -1, iface);
            // Null (missing method, failed call) and any non-zero code both give false.
            return (result != null) && (result.intValue() == 0);
        }

        public static boolean isMobileDataEnabled(ConnectivityManager cm)
        {
            initMethods();
            // Code 0 makes a missing or failed call return Boolean false, so the unboxing cast
            // here never sees null.
            return (Boolean) invokeMethod(getMobileDataEnabledMethod, cm, 0);
        }

        public static boolean setRadio(ConnectivityManager cm, int type, boolean on)
        {
            // Does not run initMethods; hasSetRadio must have run first, otherwise the handle is
            // null and false is returned through code 0.
            return (Boolean) invokeMethod(setRadioMethod, cm, 0, type, on);
        }

        public static boolean hasSetRadio()
        {
            initMethods();
            return (setRadioMethod != null);
        }

        /**
         * Only below SDK level 16 can this be true; from 16 on it returns false without consulting
         * the framework.
         */
        public static boolean canTetherUsb(Context context)
        {
            initMethods();
            return (StorageUtil.sdkVersion() < 16) && isTetheringSupported(context) &&
                    !StorageUtil.isEmpty((Object[]) getTetherableUsbRegexs(context));
        }

        public static boolean untether(Context context, String iface)
        {
            initMethods();
            return callTetherMethod(context, iface, untetherMethod);
        }

        public static boolean hasGetMobileDataEnabled()
        {
            initMethods();
            return (getMobileDataEnabledMethod != null);
        }

        public static String[] getTetherableIfaces(Context context)
        {
            initMethods();
            // retClass -1, so a missing handle or failed call returns null rather than an empty
            // array; callers must check for null.
            return (String[]) invokeMethod(getTetherableIfacesMethod, getConnectivityManager(context));
        }

        public static boolean hasMobileDataMethods()
        {
            initMethods();
            return (getMobileDataEnabledMethod != null) && (setMobileDataEnabledMethod != null);
        }

        public static String[] getTetheredIfaces(Context context)
        {
            initMethods();
            return (String[]) invokeMethod(getTetheredIfacesMethod, getConnectivityManager(context));
        }

        public static String[] getTetherableWifiRegexs(Context context)
        {
            initMethods();
            return (String[]) invokeMethod(getTetherableWifiRegexsMethod, getConnectivityManager(context));
        }

        public static String[] getTetherableUsbRegexs(Context context)
        {
            initMethods();
            return (String[]) invokeMethod(getTetherableUsbRegexsMethod, getConnectivityManager(context));
        }

        /**
         * Returns the first USB interface pattern, or null when the list is missing or empty.
         */
        public static String getFirstTetherableUsbRegex(Context context)
        {
            initMethods();
            String[] regexs = (String[]) invokeMethod(getTetherableUsbRegexsMethod, getConnectivityManager(context));
            // The cast to Object[] selects the array overload of isEmpty; the null or empty case
            // returns before regexs[0] is read.
            if (StorageUtil.isEmpty((Object[]) regexs))
                return null;
            return regexs[0];
        }

        /**
         * False when either the manager or the handle is missing; otherwise the framework answer,
         * with a failed call turned into false by code 0.
         */
        public static boolean isTetheringSupported(Context context)
        {
            initMethods();
            ConnectivityManager cm = getConnectivityManager(context);
            return (cm != null && isTetheringSupportedMethod != null) ?
                    ((Boolean) invokeMethod(isTetheringSupportedMethod, cm, 0)).booleanValue() : false;
        }

        /**
         * A new lookup on every call, by the literal service name; the result is not cached.
         */
        private static ConnectivityManager getConnectivityManager(Context context)
        {
            return (ConnectivityManager) UiHelper.getSystemServiceSafe(context, "connectivity", LOGTAG, "getManager/con");
        }
    }

    /**
     * Wraps WifiInfo.getFrequency, available from level 21. getFrequency does not run initMethods,
     * so hasGetFrequency must be called first for it to read a real value.
     */
    public static class WifiInfoReflect
    {
        private static Method getFrequencyMethod = null;
        private static boolean initialized = false;

        public static int getFrequency(WifiInfo info)
        {
            // Code 1 makes a missing or failed call return Integer 0, so the (int) cast unboxes
            // safely and 0 stands for no reading.
            return (int) invokeMethod(getFrequencyMethod, info, 1);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                getFrequencyMethod = findMethod(WifiInfo.class, "getFrequency", 21);
                initialized = true;
            }
        }

        public static boolean hasGetFrequency()
        {
            initMethods();
            return (getFrequencyMethod != null);
        }
    }

    /**
     * Wraps Wi-Fi access point methods of WifiManager and the scan-always query;
     * isScanAlwaysAvailable is looked up only from SDK level 18.
     */
    public static class WifiApReflect
    {
        private static Method setWifiApEnabledMethod = null;
        private static Method getWifiApStateMethod = null;
        private static Method isScanAlwaysAvailableMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                getWifiApStateMethod = findPlainMethod(WifiManager.class, "getWifiApState");
                setWifiApEnabledMethod = findPublicMethod(WifiManager.class, "setWifiApEnabled",
                        new Class[]{WifiConfiguration.class, boolean.class});
                if (StorageUtil.sdkVersion() >= 18)
                {
                    isScanAlwaysAvailableMethod = findPlainMethod(WifiManager.class, "isScanAlwaysAvailable");
                }
                initialized = true;
            }
        }

        /**
         * Does not run initMethods; with no handle, code 0 makes it return false.
         */
        public static boolean isScanAlwaysAvailable(WifiManager wm)
        {
            return (Boolean) invokeMethod(isScanAlwaysAvailableMethod, wm, 0);
        }

        /**
         * Passes a null WifiConfiguration with the flag, so the platform's configuration is used
         * rather than one built here.
         */
        public static boolean setWifiApEnabled(WifiManager wm, boolean enabled)
        {
            initMethods();
            // Returns false when the method is missing or the call fails, since code 0 substitutes
            // Boolean false.
            return (Boolean) invokeMethod(setWifiApEnabledMethod, wm, 0, null, enabled);
        }

        // states 10..14 are mapped to 0..4, others are passed through
        public static int getWifiApState(WifiManager wm)
        {
            initMethods();
            // Code 1 turns a missing or failed call into Integer 0, which falls to the default
            // branch and comes back as 0; a real state 13 returns 3 and, for example, 7 is
            // returned unchanged.
            int state = (Integer) invokeMethod(getWifiApStateMethod, wm, 1);
            switch (state)
            {
                case 10:
                    return 0;
                case 11:
                    return 1;
                case 12:
                    return 2;
                case 13:
                    return 3;
                case 14:
                    return 4;
                default:
                    return state;
            }
        }

        public static boolean hasIsScanAlwaysAvailable()
        {
            initMethods();
            return (isScanAlwaysAvailableMethod != null);
        }

        /**
         * Reading the AP state is required; enabling needs either the reflected setter or the
         * alternative that ApiChecks.hasWifiApAlternative reports.
         */
        public static boolean hasWifiApMethods()
        {
            initMethods();
            return (getWifiApStateMethod != null) && (ApiChecks.hasWifiApAlternative() || setWifiApEnabledMethod != null);
        }
    }

    /**
     * Wraps Context.getExternalFilesDirs, looked up as a public method with a String parameter
     * from level 19.
     */
    public static class ExternalFilesDirsReflect
    {
        private static Method getExternalFilesDirsMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                getExternalFilesDirsMethod = findMethod(Context.class, "getExternalFilesDirs", new Class[]{String.class}, 19);
                initialized = true;
            }
        }

        public static File[] getExternalFilesDirs(Context context, String type)
        {
            // Does not run initMethods; code 11 keeps null, so callers get null both for a missing
            // handle and a failed call.
            return (File[]) invokeMethod(getExternalFilesDirsMethod, context, 11, type);
        }

        public static boolean hasGetExternalFilesDirs()
        {
            initMethods();
            return (getExternalFilesDirsMethod != null);
        }
    }

    /**
     * Not reflective: direct framework calls, with the permission check skipped when
     * ApiChecks.specialPermissionsImplicit reports the permission as implied.
     */
    public static class WriteSettingsReflect
    {
        public static boolean needsCanWriteCheck()
        {
            return !ApiChecks.specialPermissionsImplicit();
        }

        @TargetApi(Build.VERSION_CODES.M)
        public static boolean canWrite(Context context)
        {
            // Returning here keeps Settings.System.canWrite, which the TargetApi annotation marks
            // as level 23 API, from being reached when the permission is implied.
            if (ApiChecks.specialPermissionsImplicit())
                return true;
            return android.provider.Settings.System.canWrite(context);
        }
    }

    /**
     * Checks permission to draw overlays; the has* method uses a reflected lookup gated at level
     * 23, while canDrawOverlays calls the framework directly.
     */
    public static class OverlayReflect
    {
        private static Method canDrawOverlaysMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                canDrawOverlaysMethod = findMethod(android.provider.Settings.class, "canDrawOverlays", new Class[]{Context.class}, 23);
                initialized = true;
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        public static boolean canDrawOverlays(Context context)
        {
            // Short-circuits left to right: implied permissions, then OverlayPermissions, and only
            // if both are false the direct Settings.canDrawOverlays call.
            return ApiChecks.specialPermissionsImplicit() || OverlayPermissions.canDrawOverlays(context)
                    || android.provider.Settings.canDrawOverlays(context);
        }

        public static boolean hasCanDrawOverlays()
        {
            initMethods();
            return (canDrawOverlaysMethod != null);
        }
    }

    /**
     * Sets a view background through setBackground when present, otherwise through
     * setBackgroundDrawable. logInvokeError stays silent for some failures from these two names.
     */
    public static class ViewBackgroundReflect
    {
        private static Method setBackgroundMethod = null;
        private static Method setBackgroundDrawableMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                setBackgroundMethod = findPublicMethod(View.class, "setBackground", new Class[]{Drawable.class});
                setBackgroundDrawableMethod = findPublicMethod(View.class, "setBackgroundDrawable", new Class[]{Drawable.class});
                initialized = true;
            }
        }

        /**
         * hasSetBackground runs initMethods, so both handles are resolved before either private
         * setter is used.
         */
        public static void setBackground(View view, Drawable drawable)
        {
            if (hasSetBackground())
                setBackgroundNew(view, drawable);
            else
                setBackgroundDrawable(view, drawable);
        }

        private static void setBackgroundNew(View view, Drawable drawable)
        {
            invokeMethod(setBackgroundMethod, view, -1, drawable);
        }

        private static boolean hasSetBackground()
        {
            initMethods();
            return (setBackgroundMethod != null);
        }

        private static void setBackgroundDrawable(View view, Drawable drawable)
        {
            invokeMethod(setBackgroundDrawableMethod, view, -1, drawable);
        }
    }

    /**
     * Wraps AudioManager vibrate-setting and media button receiver methods. The register and
     * unregister wrappers run initMethods themselves; the vibrate getter and setter do not.
     */
    public static class AudioManagerReflect
    {
        private static Method getVibrateSettingMethod = null;
        private static Method setVibrateSettingMethod = null;
        private static Method registerMediaButtonEventReceiverMethod = null;
        private static Method unregisterMediaButtonEventReceiverMethod = null;
        private static boolean initialized = false;

        public static int getVibrateSetting(AudioManager am, int vibrateType)
        {
            // Code 1 makes a missing or failed call return 0, so the (int) cast unboxes safely.
            return (int) invokeMethod(getVibrateSettingMethod, am, 1, vibrateType);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                getVibrateSettingMethod = findPublicMethod(AudioManager.class, "getVibrateSetting", new Class[]{int.class});
                setVibrateSettingMethod = findPublicMethod(AudioManager.class, "setVibrateSetting", new Class[]{int.class, int.class});
                registerMediaButtonEventReceiverMethod = findPublicMethod(AudioManager.class, "registerMediaButtonEventReceiver",
                        new Class[]{ComponentName.class});
                unregisterMediaButtonEventReceiverMethod = findPublicMethod(AudioManager.class, "unregisterMediaButtonEventReceiver",
                        new Class[]{ComponentName.class});
                initialized = true;
            }
        }

        public static void setVibrateSetting(AudioManager am, int vibrateType, int vibrateSetting)
        {
            // No initMethods here; with no prior hasSetVibrateSetting call the handle is null and
            // the call is logged and skipped.
            invokeMethod(setVibrateSettingMethod, am, -1, vibrateType, vibrateSetting);
        }

        public static void registerMediaButtonEventReceiver(AudioManager am, ComponentName receiver)
        {
            initMethods();
            invokeMethod(registerMediaButtonEventReceiverMethod, am, -1, receiver);
        }

        public static void unregisterMediaButtonEventReceiver(AudioManager am, ComponentName receiver)
        {
            initMethods();
            invokeMethod(unregisterMediaButtonEventReceiverMethod, am, -1, receiver);
        }

        public static boolean hasGetVibrateSetting()
        {
            initMethods();
            return (getVibrateSettingMethod != null);
        }

        public static boolean hasSetVibrateSetting()
        {
            initMethods();
            return (setVibrateSettingMethod != null);
        }
    }


    /**
     * Wraps AlarmManager.AlarmClockInfo, loaded by its binary name with a dollar sign from level
     * 21, and its constructor and two getters. AlarmReflect relies on this class's class and
     * constructor being resolved before it looks up setAlarmClock.
     */
    public static class AlarmClockInfoReflect
    {
        private static Class<?> alarmClockInfoClass = null;
        private static Constructor<?> constructor = null;
        private static Method getTriggerTimeMethod = null;
        private static Method getShowIntentMethod = null;

        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 21)
                {
                    alarmClockInfoClass = loadClass("android.app.AlarmManager$AlarmClockInfo");
                    if (alarmClockInfoClass != null)
                    {
                        // Public constructor taking the trigger time as a primitive long and the
                        // show intent; newAlarmClockInfo passes arguments in the same order.
                        constructor = findConstructor(alarmClockInfoClass, new Class[] {long.class, PendingIntent.class}, false);
                        getTriggerTimeMethod = findPlainMethod(alarmClockInfoClass, "getTriggerTime");
                        getShowIntentMethod = findPlainMethod(alarmClockInfoClass, "getShowIntent");
                    }
                }
                initialized = true;
            }
        }

        public static boolean hasAlarmClockInfoClass()
        {
            initMethods();
            return (alarmClockInfoClass != null);
        }

        /**
         * Does not run initMethods; it returns the loaded class only after a call such as
         * hasAlarmClockInfoClass.
         */
        public static Class<?> getAlarmClockInfoClass()
        {
            return alarmClockInfoClass;
        }

        /**
         * Does not run initMethods either; AlarmReflect calls hasAlarmClockInfoClass first in the
         * same expression, which fills the constructor before this is read.
         */
        public static boolean hasConstructor()
        {
            return (constructor != null);
        }

        public static long getTriggerTime(Object alarmClockInfoObject)
        {
            // Code 7 turns a missing or failed call into Long 0, so the (long) cast unboxes
            // without a null.
            return (long) invokeMethod(getTriggerTimeMethod, alarmClockInfoObject, 7);
        }

        public static PendingIntent getShowIntent(Object alarmClockInfoObject)
        {
            return (PendingIntent) invokeMethod(getShowIntentMethod, alarmClockInfoObject, 9);
        }

        /**
         * Builds an AlarmClockInfo instance; the long is autoboxed for newInstance and unboxed for
         * the constructor. Any failure is logged and gives null.
         */
        public static Object newAlarmClockInfo(long triggerTime, PendingIntent show)
        {
            Object alarmClock = null;
            try
            {
                // Throws NullPointerException, caught below, when no constructor was found; the
                // log line then reads alarmClockInfoClass, which is non-null only if the class
                // loaded.
                alarmClock = constructor.newInstance(triggerTime, show);
            }
            catch (Exception e)
            {
                TaskerLog.logThrowableError(LOGTAG, "construct " + alarmClockInfoClass.getName(), e);
            }
            return alarmClock;
        }
    }


    /**
     * Wraps exact alarm scheduling and the alarm clock methods of AlarmManager, choosing at init
     * time which exact-alarm method to look up.
     */
    public static class AlarmReflect
    {
        private static Method setExactAndAllowWhileIdleMethod = null;
        private static Method setExactMethod = null;
        private static Method setAlarmClockMethod = null;
        private static Method getNextAlarmClockMethod = null;

        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                // Only one exact method is looked up: setExactAndAllowWhileIdle when
                // isMarshmallowOrLater is true, otherwise setExact when isKitKatOrLater is true.
                // So on a level where both are true, hasSetExact is false.
                if (StorageUtil.isMarshmallowOrLater())
                {
                    setExactAndAllowWhileIdleMethod = findPublicMethod(AlarmManager.class, "setExactAndAllowWhileIdle",
                            new Class[]{int.class, long.class, PendingIntent.class});
                }
                else
                {
                    if (StorageUtil.isKitKatOrLater())
                    {
                        setExactMethod = findPublicMethod(AlarmManager.class, "setExact",
                                new Class[]{int.class, long.class, PendingIntent.class});
                    }
                }

                // hasAlarmClockInfoClass runs AlarmClockInfoReflect.initMethods, and && guarantees
                // it runs before hasConstructor reads the constructor handle.
                if (AlarmClockInfoReflect.hasAlarmClockInfoClass() && AlarmClockInfoReflect.hasConstructor())
                {
                    // The parameter class comes from AlarmClockInfoReflect, so the lookup matches
                    // the runtime AlarmClockInfo type.
                    setAlarmClockMethod = findPublicMethod(AlarmManager.class, "setAlarmClock",
                            new Class[]{AlarmClockInfoReflect.getAlarmClockInfoClass(), PendingIntent.class});
                    getNextAlarmClockMethod = findPlainMethod(AlarmManager.class, "getNextAlarmClock");
                }

                initialized = true;
            }
        }

        public static boolean hasSetExactAndAllowWhileIdle()
        {
            initMethods();
            return (setExactAndAllowWhileIdleMethod != null);
        }

        public static void setExactAndAllowWhileIdle(AlarmManager am, int type, long triggerAtMillis, PendingIntent operation)
        {
            // No initMethods here; hasSetExactAndAllowWhileIdle must run first. triggerAtMillis is
            // boxed to Long and unboxed by invoke for the long parameter.
            invokeMethod(setExactAndAllowWhileIdleMethod, am, -1, type, triggerAtMillis, operation);
        }

        public static boolean hasSetExact()
        {
            initMethods();
            return (setExactMethod != null);
        }

        public static void setExact(AlarmManager am, int type, long triggerAtMillis, PendingIntent operation)
        {
            invokeMethod(setExactMethod, am, -1, type, triggerAtMillis, operation);
        }

        public static boolean hasSetAlarmClock()
        {
            initMethods();
            return (setAlarmClockMethod != null);
        }

        /**
         * Creates the AlarmClockInfo from triggerTime and showIntent, then passes it with
         * showIntent again as the second argument. If creation failed, null is passed as the info
         * object.
         */
        public static void setAlarmClock(AlarmManager am, long triggerTime, PendingIntent showIntent)
        {
            Object alarmClockInfo = AlarmClockInfoReflect.newAlarmClockInfo(triggerTime, showIntent);
            invokeMethod(setAlarmClockMethod, am, -1, alarmClockInfo, showIntent);
        }

        public static Object getNextAlarmClock(AlarmManager am)
        {
            // Returns the raw AlarmClockInfo object, or null, for reading through
            // AlarmClockInfoReflect.getTriggerTime and getShowIntent.
            return invokeMethod(getNextAlarmClockMethod, am);
        }
    }

    /**
     * Wraps optional WebView methods. freeMemory is looked up only below SDK level 19 and
     * setWebContentsDebuggingEnabled only from 19, so at most one of the two is ever non-null.
     */
    public static class WebViewReflect
    {
        private static Method freeMemoryMethod = null;
        private static Method findAllAsyncMethod = null;
        private static Method findAllMethod = null;
        /**
         * Public unlike the other handles, so code outside this class can read it directly, though
         * it is set only after initMethods.
         */
        public static Method setWebContentsDebuggingMethod = null;

        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                findAllAsyncMethod = findPublicMethod(WebView.class, "findAllAsync", new Class[]{String.class});
		        findAllMethod = findPublicMethod(WebView.class, "findAll", new Class[]{String.class});

		        if (StorageUtil.sdkVersion() < 19)
                {
                    freeMemoryMethod = findPlainMethod(WebView.class, "freeMemory");
                }

                if (StorageUtil.sdkVersion() >= 19)
                {
                    setWebContentsDebuggingMethod = findPublicMethod(WebView.class, "setWebContentsDebuggingEnabled", new Class[]{boolean.class});
                }

                initialized = true;
            }
        }

        public static boolean hasSetWebContentsDebugging()
        {
            initMethods();
            return (setWebContentsDebuggingMethod != null);
        }

        public static void setWebContentsDebuggingEnabled(WebView v, boolean enable)
        {
            // setWebContentsDebuggingEnabled is static in the framework, so the passed view serves
            // only as the ignored invoke target.
            invokeMethod(setWebContentsDebuggingMethod, v, -1, enable);
        }

        public static boolean hasFreeMemory()
        {
            initMethods();
            return (freeMemoryMethod != null);
        }

        public static void freeMemory(WebView v)
        {
            invokeMethod(freeMemoryMethod, v);
        }

        public static boolean hasFindAllAsync()
        {
            initMethods();
            return (findAllAsyncMethod != null);
        }

        public static void findAllAsync(WebView v, String search)
        {
            invokeMethod(findAllAsyncMethod, v, -1, search);
        }

        /**
         * No has* check exists for findAll; if it is missing, the call is logged by invokeChecked
         * and skipped.
         */
        public static void findAll(WebView v, String search)
        {
            invokeMethod(findAllMethod, v, -1, search);
        }
    }

    /**
     * Wraps PendingIntent package getters looked up as public no-argument methods.
     * getCreatorPackage has no has* check of its own, but hasGetTargetPackage resolves both
     * handles.
     */
    public static class PendingIntentReflect
    {
        private static Method getTargetPackageMethod = null;
        private static Method getCreatorPackageMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                getTargetPackageMethod = findPlainMethod(PendingIntent.class, "getTargetPackage");
                getCreatorPackageMethod = findPlainMethod(PendingIntent.class, "getCreatorPackage");
                initialized = true;
            }
        }

        public static boolean hasGetTargetPackage()
        {
            initMethods();
            return (getTargetPackageMethod != null);
        }

        public static String getTargetPackage(PendingIntent pi)
        {
            // Code 2 makes a missing or failed call return an empty string instead of null, so
            // callers can use the result without a null check.
            return (String) invokeMethod(getTargetPackageMethod, pi, 2);
        }

        public static String getCreatorPackage(PendingIntent pi)
        {
            return (String) invokeMethod(getCreatorPackageMethod, pi, 2);
        }
    }

    /**
     * Sets an ImageView alpha through setImageAlpha when found, otherwise through setAlpha with
     * the same int argument.
     */
    public static class ImageViewAlphaReflect
    {
        private static Method setImageAlphaMethod = null;
        private static Method setAlphaMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                setImageAlphaMethod = findPublicMethod(ImageView.class, "setImageAlpha", new Class[]{int.class});
                setAlphaMethod = findPublicMethod(ImageView.class, "setAlpha", new Class[]{int.class});
                initialized = true;
            }
        }

        private static boolean hasSetImageAlpha()
        {
            initMethods();
            return (setImageAlphaMethod != null);
        }

        public static void setImageAlpha(ImageView iv, int alpha)
        {
            // hasSetImageAlpha runs initMethods before either handle is read, so both lookups are
            // complete when the choice is made.
            invokeMethod((hasSetImageAlpha() ? setImageAlphaMethod : setAlphaMethod), iv, -1, alpha);
        }
    }

    /**
     * Wraps VpnService.Builder per-application filters, both looked up from level 23. The call
     * wrappers skip initMethods, so hasAddAllowedApplication must run first.
     */
    public static class VpnBuilderReflect
    {
        private static Method addAllowedApplicationMethod = null;
        private static Method addDisallowedApplicationMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                addAllowedApplicationMethod = findMethod(VpnService.Builder.class, "addAllowedApplication", new Class[]{String.class}, 23);
                addDisallowedApplicationMethod = findMethod(VpnService.Builder.class, "addDisallowedApplication", new Class[]{String.class}, 23);
                initialized = true;
            }
        }

        public static boolean hasAddAllowedApplication()
        {
            initMethods();
            return (addAllowedApplicationMethod != null);
        }

        public static VpnService.Builder addAllowedApplication(VpnService.Builder builder, String packageName)
        {
            // Returns the builder the framework returns, or null when the handle is missing or the
            // call fails, since retClass is -1.
            return (VpnService.Builder) invokeMethod(addAllowedApplicationMethod, builder, -1, packageName);
        }

        public static VpnService.Builder addDisallowedApplication(VpnService.Builder builder, String packageName)
        {
            return (VpnService.Builder) invokeMethod(addDisallowedApplicationMethod, builder, -1, packageName);
        }
    }

    /**
     * Wraps the static Intent.normalizeMimeType. Intent.class is passed as the invoke target,
     * which Method.invoke ignores for a static method.
     */
    public static class IntentMimeReflect
    {
        private static Method normalizeMimeTypeMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                normalizeMimeTypeMethod = findPublicMethod(Intent.class, "normalizeMimeType", new Class[]{String.class});
                initialized = true;
            }
        }

        public static boolean hasNormalizeMimeType()
        {
            initMethods();
            return (normalizeMimeTypeMethod != null);
        }

        public static String normalizeMimeType(String mime)
        {
            // Code 2 gives an empty string when the handle is missing or the call fails.
            return (String) invokeMethod(normalizeMimeTypeMethod, Intent.class, 2, mime);
        }
    }

    /**
     * Direct ContentResolver calls for persistable URI grants, with no reflection.
     */
    public static class ProviderPermissions
    {
        public static void takePersistableUriPermission(ContentResolver cr, Uri uri, int flags)
        {
            try
            {
                // Any exception from the framework is logged with its stack instead of thrown, so
                // a failed grant leaves the caller with no indication other than the log.
                cr.takePersistableUriPermission(uri, flags);
            }
            catch (Exception e)
            {
                TaskerLog.logThrowableError(LOGTAG, "Can't take persistable uri permission", e);
            }
        }

        public static List<UriPermission> getPersistedUriPermissions(ContentResolver cr)
        {
            return cr.getPersistedUriPermissions();
        }

        /**
         * Always true, as the calls above are made directly.
         */
        public static boolean isSupported()
        {
            return true;
        }
    }

    /**
     * Plain pass-through accessors for UriPermission, with no reflection or error handling.
     */
    public static class UriPermissionAccess
    {
        public static Uri getUri(UriPermission permission)
        {
            return permission.getUri();
        }

        public static boolean isReadPermission(UriPermission permission)
        {
            return permission.isReadPermission();
        }

        public static boolean isWritePermission(UriPermission permission)
        {
            return permission.isWritePermission();
        }
    }

    /**
     * Loads android.os.UserHandle from SDK level 17 on; below that, or if loading fails, the class
     * stays null. UserManagerReflect depends on it.
     */
    public static class UserHandleReflect
    {
        private static Class<?> userHandleClass = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 17)
                {
                    userHandleClass = loadClass("android.os.UserHandle");
                }

                initialized = true;
            }
        }

        public static boolean hasUserHandleClass()
        {
            initMethods();
            return (userHandleClass != null);
        }

        /**
         * Runs initMethods itself, so the result is valid even without an earlier
         * hasUserHandleClass call.
         */
        public static Class<?> getUserHandleClass()
        {
            initMethods();
            return userHandleClass;
        }
    }

    /**
     * Wraps the static Process.myUserHandle, looked up from level 17.
     */
    public static class ProcessUserReflect
    {
        private static Method myUserHandleMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 17)
                {
                    myUserHandleMethod = findPlainMethod(android.os.Process.class, "myUserHandle");
                }

                initialized = true;
            }
        }

        public static boolean hasMyUserHandle()
        {
            initMethods();
            return (myUserHandleMethod != null);
        }

        public static Object getMyUserHandle()
        {
            // Process.class is the ignored target for the static call; retClass -1 leaves null for
            // a missing handle.
            return invokeMethod(myUserHandleMethod, android.os.Process.class);
        }
    }

    /**
     * Wraps UserManager.getSerialNumberForUser, whose parameter class comes from
     * UserHandleReflect, so that class must load for this handle to be looked up.
     */
    public static class UserManagerReflect
    {
        private static Class<?> userManagerClass = null;
        private static Method getSerialNumberForUserMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 17)
                {
                    userManagerClass = loadClass("android.os.UserManager");
                    if (userManagerClass != null)
                    {
                        // hasUserHandleClass runs UserHandleReflect.initMethods, so
                        // getUserHandleClass below returns the loaded class.
                        if (UserHandleReflect.hasUserHandleClass())
                        {
                            getSerialNumberForUserMethod = findPublicMethod(userManagerClass, "getSerialNumberForUser",
                                    new Class[]{UserHandleReflect.getUserHandleClass()});
                        }
                    }
                }
                initialized = true;
            }
        }

        public static boolean hasGetSerialNumberForUser()
        {
            initMethods();
            return (getSerialNumberForUserMethod != null);
        }

        public static long getSerialNumberForUser(Object userManager, Object key)
        {
            initMethods();
            // Code 7 turns a missing or failed call into Long 0, which the (long) cast unboxes.
            return (long) invokeMethod(getSerialNumberForUserMethod, userManager, 7, key);
        }

        public static Object getUserManager(Context context)
        {
            // The result is returned untyped, because UserManager is handled only through
            // reflection here.
            return UiHelper.getSystemServiceSafe(context, "user", LOGTAG, "getManager/um");
        }
    }

    /**
     * Loads BluetoothManager by name with no SDK gate; when it is missing both handles stay null.
     */
    public static class BluetoothManagerReflect
    {
        private static Class<?> bluetoothManagerClass = null;
        private static Method getAdapterMethod = null;
        private static Method getConnectionStateMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                bluetoothManagerClass = loadClass("android.bluetooth.BluetoothManager");
                if (bluetoothManagerClass != null)
                {
                    getAdapterMethod = findPlainMethod(bluetoothManagerClass, "getAdapter");
                    getConnectionStateMethod = findPublicMethod(bluetoothManagerClass, "getConnectionState",
                            new Class[] {BluetoothDevice.class, int.class});
                }
                initialized = true;
            }
        }

        public static boolean hasGetAdapter()
        {
            initMethods();
            return (getAdapterMethod != null);
        }

        /**
         * No initMethods here; hasGetAdapter must run first, and a missing handle returns null.
         */
        public static BluetoothAdapter getAdapter(Object bluetoothManager)
        {
            return (BluetoothAdapter) invokeMethod(getAdapterMethod, bluetoothManager);
        }

        /**
         * Looked up by the literal service name and returned untyped; pass it to getAdapter.
         */
        public static Object getBluetoothManager(Context context)
        {
            return UiHelper.getSystemServiceSafe(context, "bluetooth", LOGTAG, "getManager/bt");
        }
    }

    /**
     * Despite the name, these calls are direct BluetoothDevice methods, and both capability checks
     * always return true.
     */
    public static class BluetoothDeviceReflect
    {
        private static Method getTypeMethod = null;
        private static Method connectGattMethod = null;
        private static boolean initialized = false;

        public static boolean isSupported()
        {
            return true;
        }

        public static boolean hasConnectGatt()
        {
            return true;
        }

        public static int getDeviceType(BluetoothDevice device)
        {
            return device.getType();
        }

        /**
         * callbackObj must be a BluetoothGattCallback; any other type fails the cast with
         * ClassCastException before connectGatt runs.
         */
        public static Object connectGatt(BluetoothDevice device, Context context, boolean autoConnect, Object callbackObj)
        {
            return device.connectGatt(context, autoConnect, (BluetoothGattCallback) callbackObj);
        }
    }

    /**
     * Wraps BluetoothGatt methods. close, disconnect and connect are looked up from SDK level 18;
     * readRemoteRssi and discoverServices have no gate.
     */
    public static class BluetoothGattReflect
    {
        private static Method discoverServicesMethod = null;
        private static Method readRemoteRssiMethod = null;
        private static Method connectMethod = null;
        private static Method disconnectMethod = null;
        private static Method closeMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                // gattClass loads the class anew on each of these five lookups, since the loaded
                // class is not stored.
                closeMethod = findMethod(gattClass(), "close", 18);
                disconnectMethod = findMethod(gattClass(), "disconnect", 18);
                connectMethod = findMethod(gattClass(), "connect", 18);
                readRemoteRssiMethod = findPlainMethod(gattClass(), "readRemoteRssi");
                discoverServicesMethod = findPlainMethod(gattClass(), "discoverServices");
                initialized = true;
            }
        }

        /**
         * A missing class is logged by loadClass and returns null, which makes every lookup in
         * initMethods fail and log as well.
         */
        public static Class<?> gattClass()
        {
            return loadClass("android.bluetooth.BluetoothGatt");
        }

        public static void close(Object gatt)
        {
            initMethods();
            invokeMethod(closeMethod, gatt);
        }

        public static boolean connect(Object gatt)
        {
            initMethods();
            // Code 0 makes a missing or failed call return false, so the boolean cast unboxes
            // safely.
            return (boolean) invokeMethod(connectMethod, gatt, 0);
        }
    }

    /**
     * Wraps the static BluetoothAdapter.getDefaultAdapter and, from SDK level 18, startLeScan and
     * stopLeScan, whose callback parameter class is loaded by its binary name.
     */
    public static class LeScanReflect
    {
        private static Method getDefaultAdapterMethod = null;
        private static Method startLeScanMethod = null;
        private static Method stopLeScanMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                getDefaultAdapterMethod = findPlainMethod(BluetoothAdapter.class, "getDefaultAdapter");

                if (StorageUtil.sdkVersion() >= 18)
                {
                    final Class<BluetoothAdapter> adapterClass = BluetoothAdapter.class;
                    // A raw Class is used so the array below accepts it; if loading fails the
                    // element is null and both scan lookups fail and are logged.
                    final Class callbackClass = loadClass("android.bluetooth.BluetoothAdapter$LeScanCallback");

                    startLeScanMethod = findPublicMethod(adapterClass, "startLeScan", new Class<?>[]{callbackClass});
                    stopLeScanMethod = findPublicMethod(BluetoothAdapter.class, "stopLeScan", new Class<?>[]{callbackClass});
                }
            }
            // Written on every call, outside the if; after the first call the lookups are skipped.
            initialized = true;
        }

        public static boolean hasGetDefaultAdapter()
        {
            initMethods();
            return (getDefaultAdapterMethod != null);
        }

        public static BluetoothAdapter getDefaultAdapter()
        {
            // BluetoothAdapter.class is the ignored target for the static method; retClass -1
            // gives null on failure.
            return (BluetoothAdapter) invokeMethod(getDefaultAdapterMethod, BluetoothAdapter.class);
        }

        public static boolean hasLeScan()
        {
            initMethods();
            return ((startLeScanMethod != null) && (stopLeScanMethod != null));
        }

        public static boolean startLeScan(BluetoothAdapter ba, Object callback)
        {
            // Code 0 makes a missing or failed call return false.
            return (boolean) invokeMethod(startLeScanMethod, ba, 0, callback);
        }

        public static void stopLeScan(BluetoothAdapter ba, Object callback)
        {
            invokeMethod(stopLeScanMethod, ba, -1, callback);
        }
    }

    /**
     * Wraps optional WebSettings methods. Tracing the gates: below level 18 none are looked up; at
     * level 18 all five; from level 19 all except setDatabasePath.
     */
    public static class WebSettingsReflect
    {
        private static Method setAppCacheMaxSizeMethod = null;
        private static Method setPluginStateMethod = null;
        private static Method setDatabasePathMethod = null;
        private static Method setAllowUniversalAccessMethod = null;
        private static Method setAllowFileAccessMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                // Every lookup sits inside this level-18 gate, so the inner level-16 check below
                // is always true when reached.
                if (StorageUtil.sdkVersion() >= 18)
                {
                    setAppCacheMaxSizeMethod = findPublicMethod(WebSettings.class, "setAppCacheMaxSize", new Class[]{long.class});
                    setPluginStateMethod = findPublicMethod(WebSettings.class, "setPluginState", new Class[]{WebSettings.PluginState.class});

                    if (StorageUtil.sdkVersion() < 19)
                    {
                        // API 19 is 4.4
                        setDatabasePathMethod = findPublicMethod(WebSettings.class, "setDatabasePath", new Class[]{String.class});
                    }

                    if (StorageUtil.sdkVersion() >= 16)
                    {
                        setAllowUniversalAccessMethod = findPublicMethod(WebSettings.class, "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
                        setAllowFileAccessMethod = findPublicMethod(WebSettings.class, "setAllowFileAccessFromFileURLs", new Class[]{boolean.class});
                    }
                }
                initialized = true;
            }
        }

        public static boolean hasSetDatabasePath()
        {
            initMethods();
            return (setDatabasePathMethod != null);
        }

        public static void setDatabasePath(WebSettings ws, String folder)
        {
            invokeMethod(setDatabasePathMethod, ws, -1, folder);
        }

        public static boolean hasSetFileAccess()
        {
            initMethods();
            return ((setAllowFileAccessMethod != null) && (setAllowUniversalAccessMethod != null));
        }

        /**
         * Sets both file URL access flags to the same value; hasSetFileAccess requires both
         * handles, so calling this after a true check reaches both methods.
         */
        public static void setFileAccess(WebSettings ws, boolean enabled)
        {
            invokeMethod(setAllowFileAccessMethod, ws, -1, enabled);
            invokeMethod(setAllowUniversalAccessMethod, ws, -1, enabled);
        }

        public static boolean hasSetAppCacheMaxSize()
        {
            initMethods();
            return (setAppCacheMaxSizeMethod != null);
        }

        public static void setAppCacheMaxSize(WebSettings ws, long size)
        {
            invokeMethod(setAppCacheMaxSizeMethod, ws, -1, size);
        }

        public static boolean hasSetPluginState()
        {
            initMethods();
            return (setPluginStateMethod != null);
        }

        public static void setPluginState(WebSettings ws, WebSettings.PluginState state)
        {
            invokeMethod(setPluginStateMethod, ws, -1, state);
        }
    }

    /**
     * Wraps TextToSpeech listener setters, whose parameter classes are loaded by name, and the
     * static getMaxSpeechInputLength, looked up from level 18.
     */
    public static class TextToSpeechReflect
    {
        private static Method setOnUtteranceProgressListenerMethod = null;
        private static Method setOnUtteranceCompletedListenerMethod = null;
        private static Method getMaxSpeechInputLengthMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                getMaxSpeechInputLengthMethod = findMethod(TextToSpeech.class, "getMaxSpeechInputLength", 18);

                // The listener types are resolved at runtime so the lookups can name them as
                // parameter classes; a missing type leaves its setter null.
                Class<?> classUPL = loadClass("android.speech.tts.UtteranceProgressListener");
                if (classUPL != null)
                    setOnUtteranceProgressListenerMethod =
                            findPublicMethod(TextToSpeech.class, "setOnUtteranceProgressListener", new Class[]{classUPL});

                Class<?> classUTL = loadClass("android.speech.tts.TextToSpeech$OnUtteranceCompletedListener");
                if (classUTL != null)
                    setOnUtteranceCompletedListenerMethod =
                        findPublicMethod(TextToSpeech.class, "setOnUtteranceCompletedListener", new Class[]{classUTL});

                initialized = true;
            }
        }

        public static boolean hasSetUtteranceProgressListener()
        {
            initMethods();
            return (setOnUtteranceProgressListenerMethod != null);
        }

        public static void setUtteranceProgressListener(TextToSpeech tts, Object upl)
        {
            // upl must be an instance of the loaded UtteranceProgressListener class for invoke to
            // accept it.
            invokeMethod(setOnUtteranceProgressListenerMethod, tts, -1, upl);
        }

        public static boolean hasSetUtteranceCompletedListener()
        {
            initMethods();
            return (setOnUtteranceCompletedListenerMethod != null);
        }

        public static int setUtteranceCompletedListener(TextToSpeech tts, Object listener)
        {
            // Code 1 makes a missing or failed call return 0, so the (int) cast unboxes safely.
            return (int) invokeMethod(setOnUtteranceCompletedListenerMethod, tts, 1, listener);
        }

        public static boolean hasGetMaxSpeechInputLength()
        {
            initMethods();
            return (getMaxSpeechInputLengthMethod != null);
        }

        public static int getMaxSpeechInputLength()
        {
            // TextToSpeech.class is the ignored target for the static method.
            return (int) invokeMethod(getMaxSpeechInputLengthMethod, TextToSpeech.class);
        }

    }

    /**
     * Calls TextView.setTextAppearance with the signature the platform offers: (Context, int)
     * below SDK level 23 and (int) from 23 on.
     */
    public static class TextAppearanceReflect
    {
        private static Method setTextAppearanceMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                Class<?>[] sigNew = new Class<?>[] {int.class};
                Class<?>[] sigOld = new Class<?>[] {Context.class, int.class};

                // The signature is chosen with the same level test as setTextAppearance below, so
                // the cached handle always matches the argument count used. At level 22 the
                // (Context, int) form is looked up and called with the context.
                setTextAppearanceMethod = findPublicMethod(TextView.class, "setTextAppearance",
                        (StorageUtil.sdkVersion() < 23) ? sigOld : sigNew);

                initialized = true;
            }
        }

        public static void setTextAppearance(TextView tv, Context context, int styleId)
        {
            // Runs initMethods first, so no separate has* check is needed before this call.
            initMethods();
            if (StorageUtil.sdkVersion() < 23)
                setTextAppearanceBefore23(tv, context, styleId);
            else
                setTextAppearanceSince23(tv, styleId);
        }

        private static void setTextAppearanceBefore23(TextView tv,Context context, int styleId)
        {
            invokeMethod(setTextAppearanceMethod, tv, -1, context, styleId);
        }

        private static void setTextAppearanceSince23(TextView tv, int styleId)
        {
            invokeMethod(setTextAppearanceMethod, tv, -1, styleId);
        }

    }

    /**
     * Wraps optional Spinner setters; both call wrappers skip initMethods, so their has* checks
     * must run first.
     */
    public static class SpinnerReflect
    {
        private static Method setDropDownWidthMethod = null;
        private static Method setPopupBackgroundDrawableMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                setDropDownWidthMethod = findPublicMethod(Spinner.class, "setDropDownWidth", new Class[]{int.class});
                setPopupBackgroundDrawableMethod = findPublicMethod(Spinner.class, "setPopupBackgroundDrawable", new Class[]{Drawable.class});
                initialized = true;
            }
        }

        public static boolean hasSetDropDownWidth()
        {
            initMethods();
            return (setDropDownWidthMethod != null);
        }

        public static void setDropDownWidth(Spinner spinner, int width)
        {
            invokeMethod(setDropDownWidthMethod, spinner, -1, width);
        }

        public static boolean hasSetPopupBackgroundDrawable()
        {
            initMethods();
            return (setPopupBackgroundDrawableMethod != null);
        }

        public static void setPopupBackgroundDrawable(Spinner spinner, Drawable background)
        {
            invokeMethod(setPopupBackgroundDrawableMethod, spinner, -1, background);
        }

    }


    /**
     * Wraps the static getInt and getString of Settings.Global, loaded by binary name from SDK
     * level 17; the loaded class is also the ignored invoke target.
     */
    public static class SettingsGlobalReflect
    {
        private static Class<?> globalClass = null;
        private static Method getIntMethod = null;
        private static Method getStringMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 17)
                {
                    globalClass = loadClass("android.provider.Settings$Global");
                    if (globalClass != null)
                    {
                        getIntMethod = findPublicMethod(globalClass, "getInt", new Class[]{ContentResolver.class, String.class});
                        getStringMethod = findPublicMethod(globalClass, "getString", new Class[]{ContentResolver.class, String.class});
                    }
                }
                initialized = true;
            }
        }

        public static boolean hasGetInt()
        {
            initMethods();
            return (getIntMethod != null);
        }

        public static Integer getGlobalInt(ContentResolver cr, String item)
        {
            // Code 1 makes any failure, including an exception thrown by the framework method,
            // return Integer 0, so a missing value and a stored 0 look alike.
            return (Integer) invokeMethod(getIntMethod, globalClass, 1, cr, item);
        }

        public static String getGlobalString(ContentResolver cr, String item)
        {
            // Code 2 returns an empty string on any failure instead of null.
            return (String) invokeMethod(getStringMethod, globalClass, 2, cr, item);
        }
    }

    /**
     * Wraps PowerManager power-save and idle queries: isPowerSaveMode is looked up from level 21,
     * the other two only when isMarshmallowOrLater is true.
     */
    public static class PowerManagerReflect
    {
        private static Method isPowerSaveModeMethod = null;
        private static Method isDeviceIdleModeMethod = null;
        private static Method isIgnoringBatteryOptimizationsMethod = null;
        private static boolean initialized = false;

        public static PowerManager getPowerManager(Context context)
        {
            // A direct service lookup by literal name with an unchecked cast; this method does not
            // use the reflected handles.
            return (PowerManager) context.getSystemService("power");
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                isPowerSaveModeMethod = findMethod(PowerManager.class, "isPowerSaveMode", 21);
                if (StorageUtil.isMarshmallowOrLater())
                {
                    isDeviceIdleModeMethod = findPlainMethod(PowerManager.class, "isDeviceIdleMode");
                    isIgnoringBatteryOptimizationsMethod = findPublicMethod(PowerManager.class, "isIgnoringBatteryOptimizations",
                            new Class[]{String.class});
                }
                initialized = true;
            }
        }

        public static boolean isDeviceIdleMode(PowerManager pm)
        {
            // Code 0 makes a missing or failed call return false, so the (Boolean) cast unboxes
            // without null; no initMethods runs here.
            return (Boolean) invokeMethod(isDeviceIdleModeMethod, pm, 0);
        }

        public static boolean isIgnoringBatteryOptimizations(PowerManager pm, String packageName)
        {
            return (Boolean) invokeMethod(isIgnoringBatteryOptimizationsMethod, pm, 0, packageName);
        }

        public static boolean hasIsDeviceIdleMode()
        {
            initMethods();
            return (isDeviceIdleModeMethod != null);
        }

        public static boolean isPowerSaveMode(PowerManager pm)
        {
            return (Boolean) invokeMethod(isPowerSaveModeMethod, pm, 0);
        }

        public static boolean hasIsPowerSaveMode()
        {
            initMethods();
            return (isPowerSaveModeMethod != null);
        }

        /**
         * Reports the same handle as hasIsDeviceIdleMode; only isDeviceIdleMode decides it.
         */
        public static boolean hasDozeMethods()
        {
            initMethods();
            return (isDeviceIdleModeMethod != null);
        }
    }

    /**
     * Wraps WallpaperManager methods. When isNougatOrLater is true, setBitmap, getWallpaperFile
     * and clear are looked up; only otherwise, and when isMarshmallowOrLater is true, is
     * isWallpaperSupported looked up, so on the newer path hasIsWallpaperSupported is false.
     */
    public static class WallpaperManagerReflect
    {
        private static Method setBitmapMethod = null;
        private static Method clearMethod = null;
        private static Method isWallpaperSupportedMethod = null;
        private static Method getWallpaperFileMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.isNougatOrLater())
                {
                    setBitmapMethod = findPublicMethod(WallpaperManager.class, "setBitmap",
                            new Class[]{Bitmap.class, Rect.class, boolean.class, int.class});

                    getWallpaperFileMethod = findPublicMethod(WallpaperManager.class, "getWallpaperFile",
                            new Class[]{int.class});

                    clearMethod = findPublicMethod(WallpaperManager.class, "clear",
                            new Class[]{int.class});
                }
                else
                {
                    if (StorageUtil.isMarshmallowOrLater())
                    {
                        // Gated at level 23 inside findMethod as well as by the surrounding check.
                        isWallpaperSupportedMethod = findMethod(WallpaperManager.class, "isWallpaperSupported", 23);
                    }
                }
                initialized = true;
            }
        }

        public static boolean hasIsWallpaperSupported()
        {
            initMethods();
            return (isWallpaperSupportedMethod != null);
        }

        public static boolean isWallpaperSupported(WallpaperManager wm)
        {
            // Code 0 gives false for a missing handle or failed call.
            return (boolean) invokeMethod(isWallpaperSupportedMethod, wm, 0);
        }

        public static boolean hasSetBitmap()
        {
            initMethods();
            return (setBitmapMethod != null);
        }

        public static int setBitmap(WallpaperManager wm, Bitmap bm, Rect visibleCropHint, boolean allowBackup, int which)
        {
            // Code 1 returns 0 on failure, so the (int) cast unboxes safely.
            return (int) invokeMethod(setBitmapMethod, wm, 1, bm, visibleCropHint, allowBackup, which);
        }

        public static void clear(WallpaperManager wm, int which)
        {
            invokeMethod(clearMethod, wm, -1, which);
        }

        public static ParcelFileDescriptor getWallpaperFile(WallpaperManager wm, int which)
        {
            // retClass -1 leaves null, so a missing handle and a failed read both give null.
            return (ParcelFileDescriptor) invokeMethod(getWallpaperFileMethod, wm, -1, which);
        }
    }

    // requires android 21
    public static class CameraReflect
    {
        /**
         * The camera manager class is loaded by name, so this code also loads on levels where it
         * is absent.
         */
        private static Class<?> cameraManagerClass = null;
        private static Method setTorchModeMethod = null;
        private static Method getCameraIdListMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 21)
                {
                    cameraManagerClass = loadClass("android.hardware.camera2.CameraManager");
                    if (cameraManagerClass != null)
                    {
                        // setTorchMode is looked up with (String, boolean) parameters; no wrapper
                        // here calls it, only hasSetTorchMode reports it.
                        setTorchModeMethod = findPublicMethod(cameraManagerClass, "setTorchMode",
                                new Class[]{String.class, boolean.class});

                        getCameraIdListMethod = findPlainMethod(cameraManagerClass, "getCameraIdList");
                    }
                }
                initialized = true;
            }
        }

        public static boolean hasCameraManager()
        {
            initMethods();
            return (cameraManagerClass != null);
        }

        public static boolean hasSetTorchMode()
        {
            initMethods();
            return (setTorchModeMethod != null);
        }

        /**
         * No initMethods here; retClass -1 returns null when the handle is missing.
         */
        public static String[] getCameraIdList(Object cameraManager)
        {
            return (String[]) invokeMethod(getCameraIdListMethod, cameraManager);
        }

        public static Object getCameraService(Context context)
        {
            // Returned untyped so callers can pass it to the reflective wrappers without referring
            // to the camera manager class.
            return UiHelper.getSystemServiceSafe(context, Context.CAMERA_SERVICE, LOGTAG, "getService");
        }
    }


    /**
     * Wraps the static Telephony.Sms.getDefaultSmsPackage, with its class loaded by binary name
     * from level 19.
     */
    public static class SmsDefaultReflect
    {
        private static Method getDefaultSmsPackageMethod = null;
        private static Class<?> smsClass = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 19)
                {
                    smsClass = loadClass("android.provider.Telephony$Sms");
                    if (smsClass != null)
                    {
                        getDefaultSmsPackageMethod = findPublicMethod(smsClass, "getDefaultSmsPackage",
                                new Class<?>[]{Context.class});
                    }
                }
                initialized = true;
            }
        }

        public static boolean hasGetDefaultSmsPackage()
        {
            initMethods();
            return (getDefaultSmsPackageMethod != null);
        }

        public static String getDefaultSmsPackage(Context context)
        {
            // The loaded Sms class is the ignored invoke target; code 2 gives an empty string on
            // failure.
            return (String) invokeMethod(getDefaultSmsPackageMethod, smsClass, 2, context);
        }
    }

    /**
     * Wraps the static Telephony.Sms.Intents.getMessagesFromIntent, loaded by binary name from
     * level 19.
     */
    public static class SmsIntentsReflect
    {
        private static Method getMessagesFromIntentMethod = null;
        private static Class<?> smsIntentsClass = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 19)
                {
                    smsIntentsClass = loadClass("android.provider.Telephony$Sms$Intents");
                    if (smsIntentsClass != null)
                        getMessagesFromIntentMethod = findPublicMethod(smsIntentsClass, "getMessagesFromIntent",
                                new Class<?>[]{Intent.class});
                }

                initialized = true;
            }
        }

        public static boolean hasGetMessagesFromIntent()
        {
            initMethods();
            return (getMessagesFromIntentMethod != null);
        }

        public static SmsMessage[] getMessagesFromIntent(Intent intent)
        {
            // Code 8 keeps null, so a missing handle or failed call gives a null array rather than
            // an empty one.
            return (SmsMessage[]) invokeMethod(getMessagesFromIntentMethod, smsIntentsClass, 8, intent);
        }
    }

    /**
     * Reads GSM cell identity values through getters resolved on a class loaded by name, without
     * an SDK gate; each getter runs initMethods itself.
     */
    public static class CellIdentityGsmReflect
    {
        private static Method getLacMethod = null;
        private static Method getCidMethod = null;
        private static Method getPscMethod = null;
        private static boolean initialized = false;

        public static int getLac(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getLacMethod, cellIdentity);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                // If the class cannot be loaded, identityClass is null; each lookup then catches a
                // NullPointerException in findMethodAux, logs it and leaves its handle null.
                Class<?> identityClass = loadClass("android.telephony.CellIdentityGsm");
                getLacMethod = findPlainMethod(identityClass, "getLac");
                getCidMethod = findPlainMethod(identityClass, "getCid");
                getPscMethod = findPlainMethod(identityClass, "getPsc");
                initialized = true;
            }
        }

        public static int getCid(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getCidMethod, cellIdentity);
        }

        public static int getPsc(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getPscMethod, cellIdentity);
        }
    }

    /**
     * Reads the GSM ASU level from a signal strength object; the class is loaded by name inside
     * the lookup.
     */
    public static class CellSignalStrengthGsmReflect
    {
        private static Method getAsuLevelMethod = null;
        private static boolean initialized = false;

        public static int getAsuLevel(Object signalStrength)
        {
            initMethods();
            return (int) invokeMethod(getAsuLevelMethod, signalStrength);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                getAsuLevelMethod = findPlainMethod(loadClass("android.telephony.CellSignalStrengthGsm"), "getAsuLevel");
                initialized = true;
            }
        }
    }

    /**
     * Resolves the GSM CellInfo class and its identity and signal-strength getters, which return
     * objects for CellIdentityGsmReflect and CellSignalStrengthGsmReflect.
     */
    public static class CellInfoGsmReflect
    {
        private static Method getCellIdentityMethod = null;
        private static Method getCellSignalStrengthMethod = null;
        private static boolean initialized = false;
        private static Class<?> cellInfoClass = null;

        public static Object getCellSignalStrength(Object cellInfo)
        {
            initMethods();
            return invokeMethod(getCellSignalStrengthMethod, cellInfo);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                // The class name comes from getClassName, so callers that match cells by name and
                // this lookup use the same string.
                cellInfoClass = loadClass(getClassName());
                getCellSignalStrengthMethod = findPlainMethod(cellInfoClass, "getCellSignalStrength");
                getCellIdentityMethod = findPlainMethod(cellInfoClass, "getCellIdentity");
                initialized = true;
            }
        }

        /**
         * Runs initMethods, so the loaded class, or null, is available without a prior has* call.
         */
        public static Class<?> getCellInfoClass()
        {
            initMethods();
            return cellInfoClass;
        }

        public static Object getCellIdentity(Object cellInfo)
        {
            initMethods();
            return invokeMethod(getCellIdentityMethod, cellInfo);
        }

        public static String getClassName()
        {
            return "android.telephony.CellInfoGsm";
        }
    }

    /**
     * Reads LTE cell identity fields through getters resolved on a class loaded by name; each
     * getter runs initMethods first.
     */
    public static class CellIdentityLteReflect
    {
        private static Method getMccMethod = null;
        private static Method getMncMethod = null;
        private static Method getCiMethod = null;
        private static Method getPciMethod = null;
        private static Method getTacMethod = null;
        private static boolean initialized = false;

        public static int getMcc(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getMccMethod, cellIdentity);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                Class<?> identityClass = loadClass("android.telephony.CellIdentityLte");
                getMccMethod = findPlainMethod(identityClass, "getMcc");
                getMncMethod = findPlainMethod(identityClass, "getMnc");
                getCiMethod = findPlainMethod(identityClass, "getCi");
                getPciMethod = findPlainMethod(identityClass, "getPci");
                getTacMethod = findPlainMethod(identityClass, "getTac");
                initialized = true;
            }
        }

        public static int getMnc(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getMncMethod, cellIdentity);
        }

        public static int getCi(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getCiMethod, cellIdentity);
        }

        public static int getPci(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getPciMethod, cellIdentity);
        }

        public static int getTac(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getTacMethod, cellIdentity);
        }
    }

    /**
     * Reads the LTE signal level; the same lazy lookup pattern as the GSM signal wrapper.
     */
    public static class CellSignalStrengthLteReflect
    {
        private static Method getLevelMethod = null;
        private static boolean initialized = false;

        public static int getLevel(Object signalStrength)
        {
            initMethods();
            return (int) invokeMethod(getLevelMethod, signalStrength);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                getLevelMethod = findPlainMethod(loadClass("android.telephony.CellSignalStrengthLte"), "getLevel");
                initialized = true;
            }
        }
    }

    /**
     * LTE counterpart of CellInfoGsmReflect; its getters return objects for CellIdentityLteReflect
     * and CellSignalStrengthLteReflect.
     */
    public static class CellInfoLteReflect
    {
        private static Method getCellIdentityMethod = null;
        private static Method getCellSignalStrengthMethod = null;
        private static boolean initialized = false;
        private static Class<?> cellInfoClass = null;

        public static Object getCellSignalStrength(Object cellInfo)
        {
            initMethods();
            return invokeMethod(getCellSignalStrengthMethod, cellInfo);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                cellInfoClass = loadClass(getClassName());
                getCellSignalStrengthMethod = findPlainMethod(cellInfoClass, "getCellSignalStrength");
                getCellIdentityMethod = findPlainMethod(cellInfoClass, "getCellIdentity");
                initialized = true;
            }
        }

        public static Class<?> getCellInfoClass()
        {
            initMethods();
            return cellInfoClass;
        }

        public static Object getCellIdentity(Object cellInfo)
        {
            initMethods();
            return invokeMethod(getCellIdentityMethod, cellInfo);
        }

        public static String getClassName()
        {
            return "android.telephony.CellInfoLte";
        }
    }

    /**
     * Reads CDMA signal values, with both getters resolved on one class loaded by name.
     */
    public static class CellSignalStrengthCdmaReflect
    {
        private static Method getCdmaDbmMethod = null;
        private static Method getCdmaEcioMethod = null;
        private static boolean initialized = false;

        public static int getCdmaEcio(Object signalStrength)
        {
            initMethods();
            return (int) invokeMethod(getCdmaEcioMethod, signalStrength);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                Class<?> strengthClass = loadClass("android.telephony.CellSignalStrengthCdma");
                getCdmaEcioMethod = findPlainMethod(strengthClass, "getCdmaEcio");
                getCdmaDbmMethod = findPlainMethod(strengthClass, "getCdmaDbm");
                initialized = true;
            }
        }

        public static int getCdmaDbm(Object signalStrength)
        {
            initMethods();
            return (int) invokeMethod(getCdmaDbmMethod, signalStrength);
        }
    }

    /**
     * Reads the CDMA base station id through a getter resolved lazily by name.
     */
    public static class CellIdentityCdmaReflect
    {
        private static Method getBasestationIdMethod = null;
        private static boolean initialized = false;

        public static int getBasestationId(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getBasestationIdMethod, cellIdentity);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                getBasestationIdMethod = findPlainMethod(loadClass("android.telephony.CellIdentityCdma"), "getBasestationId");
                initialized = true;
            }
        }
    }

    /**
     * CDMA counterpart of CellInfoGsmReflect, with the same class-name, identity and
     * signal-strength accessors.
     */
    public static class CellInfoCdmaReflect
    {
        private static Method getCellIdentityMethod = null;
        private static Method getCellSignalStrengthMethod = null;
        private static boolean initialized = false;
        private static Class<?> cellInfoClass = null;

        public static Object getCellSignalStrength(Object cellInfo)
        {
            initMethods();
            return invokeMethod(getCellSignalStrengthMethod, cellInfo);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                cellInfoClass = loadClass(getClassName());
                getCellSignalStrengthMethod = findPlainMethod(cellInfoClass, "getCellSignalStrength");
                getCellIdentityMethod = findPlainMethod(cellInfoClass, "getCellIdentity");
                initialized = true;
            }
        }

        public static Class<?> getCellInfoClass()
        {
            initMethods();
            return cellInfoClass;
        }

        public static Object getCellIdentity(Object cellInfo)
        {
            initMethods();
            return invokeMethod(getCellIdentityMethod, cellInfo);
        }

        public static String getClassName()
        {
            return "android.telephony.CellInfoCdma";
        }
    }

    /**
     * Reads the WCDMA ASU level; same lazy pattern as the GSM signal wrapper.
     */
    public static class CellSignalStrengthWcdmaReflect
    {
        private static Method getAsuLevelMethod = null;
        private static boolean initialized = false;

        public static int getAsuLevel(Object signalStrength)
        {
            initMethods();
            return (int) invokeMethod(getAsuLevelMethod, signalStrength);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                getAsuLevelMethod = findPlainMethod(loadClass("android.telephony.CellSignalStrengthWcdma"), "getAsuLevel");
                initialized = true;
            }
        }
    }

    /**
     * Reads WCDMA cell identity values, with the same three getters as the GSM identity wrapper on
     * a different class.
     */
    public static class CellIdentityWcdmaReflect
    {
        private static Method getLacMethod = null;
        private static Method getCidMethod = null;
        private static Method getPscMethod = null;
        private static boolean initialized = false;

        public static int getLac(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getLacMethod, cellIdentity);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                Class<?> identityClass = loadClass("android.telephony.CellIdentityWcdma");
                getLacMethod = findPlainMethod(identityClass, "getLac");
                getCidMethod = findPlainMethod(identityClass, "getCid");
                getPscMethod = findPlainMethod(identityClass, "getPsc");
                initialized = true;
            }
        }

        public static int getCid(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getCidMethod, cellIdentity);
        }

        public static int getPsc(Object cellIdentity)
        {
            initMethods();
            return (int) invokeMethod(getPscMethod, cellIdentity);
        }
    }

    /**
     * WCDMA counterpart of CellInfoGsmReflect; its getters return objects for
     * CellIdentityWcdmaReflect and CellSignalStrengthWcdmaReflect.
     */
    public static class CellInfoWcdmaReflect
    {
        private static Method getCellIdentityMethod = null;
        private static Method getCellSignalStrengthMethod = null;
        private static boolean initialized = false;
        private static Class<?> cellInfoClass = null;

        public static Object getCellSignalStrength(Object cellInfo)
        {
            initMethods();
            return invokeMethod(getCellSignalStrengthMethod, cellInfo);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                cellInfoClass = loadClass(getClassName());
                getCellSignalStrengthMethod = findPlainMethod(cellInfoClass, "getCellSignalStrength");
                getCellIdentityMethod = findPlainMethod(cellInfoClass, "getCellIdentity");
                initialized = true;
            }
        }

        public static Class<?> getCellInfoClass()
        {
            initMethods();
            return cellInfoClass;
        }

        public static Object getCellIdentity(Object cellInfo)
        {
            initMethods();
            return invokeMethod(getCellIdentityMethod, cellInfo);
        }

        public static String getClassName()
        {
            return "android.telephony.CellInfoWcdma";
        }
    }

    /**
     * Wraps CellInfo.isRegistered on the common CellInfo base class, loaded from SDK level 17.
     */
    public static class CellInfoRegisteredReflect
    {
        private static Class<?> cellInfoClass = null;
        private static Method isRegisteredMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 17)
                {
                    cellInfoClass = loadClass("android.telephony.CellInfo");
                    isRegisteredMethod = findPlainMethod(cellInfoClass, "isRegistered");
                }

                initialized = true;
            }
        }

        public static boolean hasCellInfoClass()
        {
            initMethods();
            return (cellInfoClass != null);
        }

        public static boolean isRegistered(Object cellInfo)
        {
            // No initMethods here, so hasCellInfoClass must run first; the lookup is public, so
            // the inherited method is found for every CellInfo subclass.
            return (boolean) invokeMethod(isRegisteredMethod, cellInfo);
        }
    }

    /**
     * Wraps AppOpsManager.checkOp(String, int, String), loaded by name from SDK level 19, and logs
     * each step at info level.
     */
    public static class AppOpsReflect
    {
        private static Method checkOpMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.sdkVersion() >= 19)
                {
                    final Class<?> appOpsClass = loadClass("android.app.AppOpsManager");

                    TaskerLog.logInfo("Mirror", "appOps: haveClass: " + (appOpsClass != null));
                    if (appOpsClass != null)
                    {
                        checkOpMethod = findPublicMethod(appOpsClass, "checkOp",
                                new Class[]{String.class, int.class, String.class});

                        TaskerLog.logInfo("Mirror", "appOps: haveCheckOp: " + ((checkOpMethod != null)));
                    }
                }
                initialized = true;
            }
        }

        public static boolean haveAppOps(Context context)
        {
            initMethods();
            // Both the method handle and a live service object are required; the service is
            // fetched anew on this call.
            boolean have = (checkOpMethod != null) && (getAppOpsService(context) != null);
            TaskerLog.logInfo("Mirror", "appOps: have: " + have);
            return have;
        }

        public static Object getAppOpsService(Context context)
        {
            return context.getSystemService(Context.APP_OPS_SERVICE); // API 19
        }

        public static int checkOp(Object appOps, String permission, int uid, String packageName)
        {
            // retClass -1 keeps null for a missing handle or failed call, so the branch below can
            // tell failure apart from a real mode; uid is autoboxed for invoke.
            Integer mode = (Integer) invokeMethodReturning(checkOpMethod, appOps, -1, permission, uid, packageName);

            TaskerLog.logInfo("Mirror", "appOps: checkOp: " + permission + ": uid " + uid + " pkg " + packageName + " got " + mode);

            // A null mode covers both a missing handle and a call that threw.
            if (mode == null)
                return 2; // AppOpsManager.MODE_ERRORED
            else
                return mode;
        }
    }

    /**
     * Wraps NotificationListenerService methods, looked up from the level where isKitKatOrLater is
     * true; requestRebind is added when isNougatOrLater is also true.
     */
    public static class NotificationListenerReflect
    {
        private static Method getCurrentInterruptionFilterMethod = null;
        private static Method requestInterruptionFilterMethod = null;
        private static Method requestRebindMethod = null;
        private static boolean initialized = false;

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.isKitKatOrLater())
                {
                    final Class<?> notificationListenerClass =
                            loadClass("android.service.notification.NotificationListenerService");

                    if (notificationListenerClass != null)
                    {
                        getCurrentInterruptionFilterMethod =
                                findPlainMethod(notificationListenerClass, "getCurrentInterruptionFilter");

                        requestInterruptionFilterMethod =
                                findPublicMethod(notificationListenerClass, "requestInterruptionFilter", new Class[]{int.class});

                        // The log text reuses the app-ops prefix, so these entries appear next to
                        // AppOpsReflect's.
                        TaskerLog.logInfo("Mirror", "appOps: haveGetCurrentFilter: " +
                                (getCurrentInterruptionFilterMethod != null));
                    }

                    if (StorageUtil.isNougatOrLater())
                    {
                        // Needs the loaded listener class as its lookup target; if loading failed,
                        // the NullPointerException is caught in findMethodAux and the handle stays
                        // null.
                        requestRebindMethod = findPublicMethod(notificationListenerClass, "requestRebind",
                                new Class<?>[]{ComponentName.class});
                    }
                }
                initialized = true;
            }
        }

        public static boolean hasGetCurrentInterruptionFilter()
        {
            initMethods();
            return (getCurrentInterruptionFilterMethod != null);
        }


        public static int getCurrentInterruptionFilter(Object notificationListener)
        {
            initMethods();
            // Runs initMethods, but with retClass -1 only a present handle and a successful call
            // give an int to unbox.
            return (int) invokeMethod(getCurrentInterruptionFilterMethod, notificationListener);
        }

        public static void requestInterruptionFilter(Object notificationListener, int filter)
        {
            initMethods();
            invokeMethod(requestInterruptionFilterMethod, notificationListener, -1, filter);
        }


        public static void requestRebind(Object notificationListener, ComponentName c)
        {
            initMethods();
            invokeMethod(requestRebindMethod, notificationListener, -1, c);
        }
    }

    /**
     * Reaches TelephonyManager's getITelephony through a declared, non-public lookup, and from SDK
     * level 17 getAllCellInfo through a public one.
     */
    public static class ICCardReflect
    {
        private static Method getITelephonyMethod = null;
        private static Method getAllCellInfoMethod = null;
        private static boolean initialized = false;

        /**
         * No initMethods here; hasGetAllCellInfo must run first. The raw List from the framework
         * is returned unchecked as a List of Object.
         */
        public static List<Object> getAllCellInfo(TelephonyManager tm)
        {
            return (List) invokeMethod(getAllCellInfoMethod, tm);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                // Declared lookup without parameters: it finds the method even if it is not
                // public, because findMethodAux makes it accessible.
                getITelephonyMethod = findMethod(TelephonyManager.class, "getITelephony");
                if (StorageUtil.sdkVersion() >= 17)
                {
                    getAllCellInfoMethod = findPlainMethod(TelephonyManager.class, "getAllCellInfo");
                }
                initialized = true;
            }
        }

        public static ITelephony getITelephony(TelephonyManager tm)
        {
            initMethods();
            return (ITelephony) invokeMethod(getITelephonyMethod, tm);
        }

        public static boolean hasGetITelephony()
        {
            initMethods();
            return (getITelephonyMethod != null);
        }

        public static boolean hasGetAllCellInfo()
        {
            initMethods();
            return (getAllCellInfoMethod != null);
        }
    }

    /**
     * Chooses between the themed and the unthemed getColor and getDrawable of Resources by SDK
     * level. The color path can turn off the detailed failure log with showException.
     */
    public static class ResourcesReflect
    {
        private static Method getDrawableThemedMethod = null;
        private static Method getDrawableMethod = null;
        private static Method getColorThemedMethod = null;
        private static Method getColorMethod = null;
        private static boolean initialized = false;

        /**
         * hasOldGetColor runs initMethods, and only one of the two color handles is ever looked
         * up, so the unthemed call is used exactly when the level is below 23.
         */
        public static int getColor(Resources res, int id, Resources.Theme theme, boolean showException)
        {
            if (hasOldGetColor())
                return getColorOld(res, id, showException);
            return getColorThemed(res, id, theme, showException);
        }

        private static int getColorOld(Resources res, int id, boolean showException)
        {
            // Code 1 turns a missing or failed call into 0, so the (Integer) cast never returns
            // null to the int return type.
            return (Integer) invokeChecked(getColorMethod, res, 1, showException, new Object[]{id});
        }

        private static Drawable getDrawableOld(Resources res, int id)
        {
            // Code 3 keeps null, so a missing drawable handle or a failed call returns null.
            return (Drawable) invokeMethod(getDrawableMethod, res, 3, id);
        }

        /**
         * At level 22 the color path is unthemed but this drawable path is themed, because the
         * drawable split is at 22 and the color split at 23.
         */
        public static Drawable getDrawable(Resources res, int id, Resources.Theme theme)
        {
            if (hasOldGetDrawable())
                return getDrawableOld(res, id);
            return getDrawableThemed(res, id, theme);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                // Exactly one of the two color handles is looked up, depending on whether the
                // level is at least 23.
                if (StorageUtil.sdkVersion() >= 23)
                    getColorThemedMethod = findPublicMethod(Resources.class, "getColor", new Class[]{int.class, Resources.Theme.class});
                else
                    getColorMethod = findPublicMethod(Resources.class, "getColor", new Class[]{int.class});

                // Likewise one drawable handle, split at level 22.
                if (StorageUtil.sdkVersion() >= 22)
                    getDrawableThemedMethod = findPublicMethod(Resources.class, "getDrawable", new Class[]{int.class, Resources.Theme.class});
                else
                    getDrawableMethod = findPublicMethod(Resources.class, "getDrawable", new Class[]{int.class});

                initialized = true;
            }
        }

        public static int getColor(Resources res, int id, Resources.Theme theme)
        {
            // Defaults to the detailed failure log by passing showException true.
            return getColor(res, id, theme, true);
        }

        private static int getColorThemed(Resources res, int id, Resources.Theme theme, boolean showException)
        {
            // The theme is passed through and may be null if the caller has none; the framework
            // method then receives null.
            return (Integer) invokeChecked(getColorThemedMethod, res, 1, showException, new Object[]{id, theme});
        }

        private static boolean hasOldGetDrawable()
        {
            initMethods();
            return (getDrawableMethod != null);
        }

        private static Drawable getDrawableThemed(Resources res, int id, Resources.Theme theme)
        {
            return (Drawable) invokeMethod(getDrawableThemedMethod, res, 3, id, theme);
        }

        private static boolean hasOldGetColor()
        {
            initMethods();
            return (getColorMethod != null);
        }
    }

    /**
     * Wraps AccessibilityService.performGlobalAction(int), looked up publicly from level 16.
     */
    public static class GlobalActionReflect
    {
        private static boolean initialized = false;
        private static Method performGlobalActionMethod = null;

        public static void initMethods()
        {
            if (!initialized)
            {
                performGlobalActionMethod = findMethod(AccessibilityService.class, "performGlobalAction", new Class[]{int.class}, 16);
            }
            // Written outside the if, on every call; after the first call the lookup is skipped.
            initialized = true;
        }

        public static boolean performGlobalAction(AccessibilityService service, int action)
        {
            // Code 0 makes a missing or failed call return false; no initMethods runs here, so
            // hasPerformGlobalAction must come first.
            return (Boolean) invokeMethod(performGlobalActionMethod, service, 0, action);
        }

        public static boolean hasPerformGlobalAction()
        {
            initMethods();
            return (performGlobalActionMethod != null);
        }
    }

    /**
     * Loads the graphics Icon class by name when isMarshmallowOrLater is true, and resolves its
     * static factory methods. NotificationBuilderReflect uses the loaded class as a parameter
     * type.
     */
    public static class IconReflect
    {
        private static boolean initialized = false;
        private static Class<?> iconClass = null;
        private static Method createWithResourceMethod = null;
        private static Method createWithBitmapMethod = null;

        public static Object createWithResource(String packageName, int resId)
        {
            // Static factory: iconClass is the ignored invoke target, and code 11 keeps null when
            // the handle is missing or the call fails; no initMethods runs here.
            return invokeMethod(createWithResourceMethod, iconClass, 11, packageName, resId);
        }

        public static void initMethods()
        {
            if (!initialized)
            {
                if (StorageUtil.isMarshmallowOrLater())
                {
                    iconClass = loadClass("android.graphics.drawable.Icon");
                    if (iconClass != null)
                    {
                        createWithResourceMethod = findPublicMethod(iconClass, "createWithResource", new Class[]{String.class, int.class});
                        createWithBitmapMethod = findPublicMethod(iconClass, "createWithBitmap", new Class[]{Bitmap.class});
                    }
                }
                initialized = true;
            }
        }

        /**
         * Runs initMethods, so calling this first also makes getIconClass and createWithResource
         * usable.
         */
        public static boolean hasIconClass()
        {
            initMethods();
            return (iconClass != null);
        }

        /**
         * Returns the cached class without running initMethods; it is null until hasIconClass or
         * initMethods has run.
         */
        public static Class<?> getIconClass()
        {
            return iconClass;
        }
    }
}
