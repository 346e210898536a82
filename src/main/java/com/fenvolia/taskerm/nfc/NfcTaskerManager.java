/*
 * Controls the device's NFC adapter and turns scanned tags into app events. An incoming intent is
 * unwrapped to a Tag and handled in a Completable that runs an optional callback, optionally sends
 * a static event, and finally stores the tag as the shared current tag and posts it on the event
 * bus. Writes go to that current tag, and a failed write forgets it. Switching NFC on or off and
 * reading the adapter state call adapter methods by name through reflection. Foreground dispatch
 * routes every tag to a given activity.
 */
package com.fenvolia.taskerm.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.fenvolia.taskerm.action.Toggler;
import com.fenvolia.taskerm.helper.MonitorServiceHelper;
import com.fenvolia.taskerm.rx.EventBus;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.BugReporter;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.ReturningMethodInvoker;
import com.fenvolia.taskerm.util.ReflectionUtil;
import com.fenvolia.taskerm.util.SuccessResult;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.Completable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import net.ixletro.android.taskerm.TaskerLog;

public final class NfcTaskerManager implements Toggler {
    /**
     * Holds the NfcAdapter, created on first use. If no adapter exists the initializer throws, and
     * because this is a Kotlin lazy it tries again on the next access.
     */
    private final Lazy nfcAdapterLazy;
    private final Context context;

    public enum AdapterState {
        None,
        Off,
        TurningOn,
        On,
        TurningOff,
        Card
    }

    public final Context getContext() {
        return context;
    }

    public NfcTaskerManager(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;

        this.nfcAdapterLazy = LazyKt.lazy(new Function0() {
            public NfcAdapter getAdapter() {
                NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getContext());
                if (adapter != null) {
                    return adapter;
                } else {
                    // Devices without NFC hardware fail here on first use rather than at
                    // construction.
                    throw new RuntimeException("NfcAdapter not present");
                }
            }

            @Override
            public Object invoke() {
                return getAdapter();
            }
        });
    }


    public static Completable handleIntent$default(NfcTaskerManager nfcTaskerManager, Intent intent, boolean solicited, Function1 callback, int mask, Object marker) {
        // Bit 2 (value 4) of the mask marks the callback as not supplied. For example,
        // handleIntent$default(m, i, true, f, 4, null) runs with no callback; the marker is
        // ignored.
        if ((mask & 4) != 0) {
            callback = null;
        }
        return nfcTaskerManager.handleIntent(intent, solicited, callback);
    }

    private final Tag extractTag(Intent intent) {
        // The key is the value of NfcAdapter.EXTRA_TAG; an intent without it yields null.
        Tag tag = intent != null ? (Tag) intent.getParcelableExtra("android.nfc.extra.TAG") : null;

        return tag;
    }

    private final ReturningMethodInvoker<NfcAdapter> invokeAdapter(String methodName) {
        // Looks up the adapter method by name through ReflectionUtil, creating the adapter first
        // if it does not exist yet.
        return ReflectionUtil.createReturningMethodInvoker(getNfcAdapter(), methodName, null);
    }

    private final void publishTag(NfcTagHolder tag) {
        // The shared field is set before the post, so subscribers that call getCurrentTag see the
        // new holder.
        NfcTagUtil.setCurrentTag(tag);
        EventBus.post(tag);

    }

    /**
     * A static entry point so that code outside this class can publish a holder through the
     * private method.
     */
    public static final void publishTagOf(NfcTaskerManager nfcTaskerManager, NfcTagHolder tag) {
        nfcTaskerManager.publishTag(tag);
    }

    private final <R> R callAdapter(String receiver$0) {
        Intrinsics.checkParameterIsNotNull(receiver$0, "receiver$0");
        // R is unchecked, so a wrong return type shows up as a ClassCastException where the caller
        // casts the value.
        return (R) invokeAdapter(receiver$0).invoke();
    }

    private final NfcAdapter getNfcAdapter() {
        Lazy lazy = this.nfcAdapterLazy;
        return (NfcAdapter) lazy.getValue();
    }

    private final String getLogTag() {
        return "NFCTasker";
    }

    public final Completable handleIntent(final Intent intent, final boolean solicited, Function1<? super NfcTagHolder, ? extends Completable> callback) {
        Tag tag;
        // With no intent or no tag extra, the Completable completes at once, with no callback,
        // event or publish.
        if (intent == null || (tag = extractTag(intent)) == null) {
            Completable completed = Completable.complete();
            Intrinsics.checkExpressionValueIsNotNull(completed, "Completable.complete()");
            return completed;
        }
        return RxUtils.runInBackgroundCompletable(new Function0() {
            @Override
            public Object invoke() {
                handleTag();
                return Unit.INSTANCE;
            }

            public final void handleTag() {
                // A new tasker and holder are made for each handled intent, even when the same tag
                // is scanned again.
                final NFCTagTasker tagTasker = new NFCTagTasker(tag);
                final NfcTagHolder payload = new NfcTagHolder(tagTasker);
                final Function1<? super NfcTagHolder, ? extends Completable> function = callback;
                if (function != null) {
                    Completable completable = function.invoke(payload);
                    if (completable != null) {
                        // Blocks until the callback's work completes, so its effects come before
                        // the event and the publish. A callback error rethrows here and stops the
                        // handling.
                        completable.blockingAwait();
                    }
                }
                // Only solicited scans send the static event, carrying the tag's id string and
                // payload.
                if (solicited) {
                    MonitorServiceHelper.Companion.sendStaticEvent(getContext(), "net.ixletro.android.tasker.NFCTSCN", -1, new Function1() {
                        @Override
                        public Object invoke(Object obj) {
                            putTagExtras((Intent) obj);
                            return Unit.INSTANCE;
                        }

                        private void putTagExtras(Intent intent) {
                            Intrinsics.checkParameterIsNotNull(intent, "receiver$0");
                            intent.putExtra("nfctvalue", tagTasker.getIdString());
                            intent.putExtra("nfctpayload", tagTasker.getPayload());
                        }

                    });
                }
                // Published last, so the current tag changes only after the callback and the event
                // have finished.
                publishTag(payload);
            }
        });
    }

    public final Completable writeTag(String text, NdefType ty) {
        Completable completable;
        Intrinsics.checkParameterIsNotNull(ty, "type");
        // A holder left by clearCurrentTag has a null tasker and is treated the same as having no
        // tag.
        NfcTagHolder currentTag = getCurrentTag();
        NFCTagTasker tagTasker = currentTag != null ? currentTag.getTasker() : null;
        if (tagTasker != null) {
            // When the write fails, the shared current tag is set to null, with no event bus post.
            Completable written = tagTasker.write(text, ty).doOnError(TagClearHandler.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(written, "tagTasker.write(text, ty\u2026tScanned = null\n        }");
            return written;
        }
        completable = Completable.error(new RuntimeException("Tag not present to write"));
        Intrinsics.checkExpressionValueIsNotNull(completable, "Completable.error(Runtim\u2026g not present to write\"))");
        return completable;
    }

    @Override
    public boolean isToggled() {
        // A TurningOn state counts as on even before isEnabled reports true.
        return getNfcAdapter().isEnabled() || getAdapterState() == AdapterState.TurningOn;
    }

    @Override
    public ExecutionResult applyToggle(boolean toggle) {
        try {
            boolean changed;
            if (toggle) {
                changed = enableNfc();
            } else {
                changed = disableNfc();
            }
            // A false answer from the adapter becomes an exception, so it is logged and reported
            // the same way as a reflection failure or a missing adapter.
            if (!changed) {
                throw new RuntimeException("NFC adapter refused the state change");
            }
            return new SuccessResult();
        } catch (Exception e) {
            TaskerLog.logError(getLogTag(), BugReporter.stackTraceToString(e));
            return new FailureResult(e);
        }
    }

    /**
     * With null filters and tech lists, all tags are sent to a new intent for this activity's own
     * class. Pair every call with disableForeground. The intent is mutable: the system adds the
     * tag to it, and from Android 12 a pending intent must say whether it is.
     */
    public final void enableForeground(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // With request code 0 and SINGLE_TOP, a tag intent reaches the existing instance's
        // onNewIntent when that activity is already on top, instead of starting another one.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
                new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

        getNfcAdapter().enableForegroundDispatch(activity, pendingIntent, null, null);
    }


    public final AdapterState getAdapterState() {
        // Reads the adapter's state integer by reflection and maps it through enumFromIndex with
        // AdapterState.class.
        return (AdapterState) (Enum) TaskerUtilKt.enumFromIndex(((Number) callAdapter("getAdapterState")).intValue(), AdapterState.class);
    }


    public final void disableForeground(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        getNfcAdapter().disableForegroundDispatch(activity);
    }


    public final boolean enableNfc() {
        // Calls the adapter's enable method by name; its Boolean result becomes the changed flag
        // in applyToggle.
        return ((Boolean) callAdapter("enable")).booleanValue();
    }

    public final boolean disableNfc() {
        return ((Boolean) callAdapter("disable")).booleanValue();
    }

    public final void clearCurrentTag() {
        // Publishes a holder with a null tasker rather than null, so subscribers still get an
        // event and getCurrentTag stays non-null.
        publishTag(new NfcTagHolder(null));
    }

    public final NfcTagHolder getCurrentTag() {
        return NfcTagUtil.getCurrentTag();
    }

    static final KProperty[] delegates;


    static {
        // Kotlin property metadata for the lazily delegated nfcAdapter, built once when the class
        // loads.
        PropertyReference1Impl property = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(NfcTaskerManager.class), "nfcAdapter", "getNfcAdapter()Landroid/nfc/NfcAdapter;");
        delegates = new KProperty[]{(KProperty) Reflection.property1(property)};
    }
}
