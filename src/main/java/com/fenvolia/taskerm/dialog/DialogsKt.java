/*
 * Shows the app's dialogs and reports each user response as an Rx Single. Text dialogs and
 * item-list dialogs are described by TextDialog and ItemListDialog objects, which the
 * showArgsDialog overloads pass to showArgsDialogFromBuilder. That method makes a SingleSubject
 * and wraps it in a WeakHandler given to the dialog, and MessageToSubject completes the subject
 * with a MessageState when the dialog reports back. Multi-step flows, such as picking a secure
 * setting or a notification channel, requesting a permission and asking for wait times, run inside
 * RxUtils.fromCallableInBackground and wait on each dialog in turn with blockingGet. The $default
 * methods replace the arguments whose bits are set in their mask argument with fallback values.
 */
package com.fenvolia.taskerm.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.fenvolia.taskerm.genericaction.GenericActionActivitySelectApp;
import com.fenvolia.taskerm.notification.NotificationChannelHelper;
import com.fenvolia.taskerm.notification.TaskerNotification;
import com.fenvolia.taskerm.preferences.PreferenceUtilsKt;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.settings.SecureSetting;
import com.fenvolia.taskerm.settings.SettingType;
import com.fenvolia.taskerm.settings.SettingChange;
import com.fenvolia.taskerm.settings.RuleList;
import com.fenvolia.taskerm.settings.SecureSettingsHelper;
import com.fenvolia.taskerm.settings.SettingsList;
import com.fenvolia.taskerm.timing.RepeatTiming;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.StringErrorInfo;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.TextValue;
import com.fenvolia.taskerm.util.ResourceTextValue;
import com.fenvolia.taskerm.util.TaskerUtilKt;
import com.fenvolia.taskerm.util.Shell;
import com.fenvolia.taskerm.util.CommandArgs;
import com.fenvolia.taskerm.util.CommandOutput;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.SimpleResultPending;
import com.fenvolia.taskerm.util.SuccessResult;
import com.fenvolia.taskerm.util.PayloadSuccessResult;
import com.fenvolia.taskerm.util.PermissionChecker;
import com.fenvolia.taskerm.util.LiteralTextValue;
import com.fenvolia.taskerm.util.StringUtil;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.ActionIcon;
import net.ixletro.android.taskerm.ChoiceDialog;
import net.ixletro.android.taskerm.HTMLView;
import net.ixletro.android.taskerm.R;
import net.ixletro.android.taskerm.RadioListDialog;
import net.ixletro.android.taskerm.RootInit;
import net.ixletro.android.taskerm.TextInputDialog;
import net.ixletro.android.taskerm.Task;
import net.ixletro.android.taskerm.TaskerData;

public final class DialogsKt {
    // settings read before the user changes one; compared on the next pick
    private static SettingsList cachedSettings;

    /**
     * Same mapping as booleanToInt: true gives 1 and false gives 0.
     */
    public static final int toBit(boolean z) {
        return booleanToInt(z);
    }

    /**
     * Asks for notification listener access with OK and No labels, and the returned state tells
     * which button was pressed.
     */
    public static final Single<MessageState> showNotificationListenerDialog(Activity activity) {
        return showArgsDialog(new TextDialog(activity, R.string.dt_need_notification_listener, R.string.dc_need_notification_listener, R.string.button_label_ok, R.string.button_label_no, 0, false, 0, 224, null));
    }

    /**
     * The message text comes from AndroidVersion.versionChecks.needMinApiMessage for API level i,
     * so no string resource is needed for each level.
     */
    public static final Single<MessageState> showWarningDialog(Activity activity, int i) {
        return showArgsDialog(new TextDialog(activity, R.string.warning_dialog_title, AndroidVersion.versionChecks.needMinApiMessage((Context) activity, i), 0, 0, 0, false, 0, 248, null));
    }

    /**
     * With this overload the third button id i3 becomes -1, because the mask 8 passed to
     * showYesNoDialog$default has that bit set.
     */
    public static final Single<MessageState> showYesNoDialog(Activity activity, int i, int i2) {
        return showYesNoDialog$default(activity, i, i2, 0, 8, null);
    }

    /**
     * i3 goes in the TextDialog slot after the Yes and No labels, and showReminderDialog uses it
     * for a stop-reminding label.
     */
    public static final Single<MessageState> showYesNoDialog(Activity activity, int i, int i2, int i3) {
        return showArgsDialog(new TextDialog(activity, i, i2, R.string.button_label_yes, R.string.button_label_no, i3, false, 0, 192, null));
    }

    public static Single showYesNoDialog$default(Activity activity, int i, int i2, int i3, int i4, Object obj) {
        if ((i4 & 8) != 0) {
            i3 = -1;
        }
        return showYesNoDialog(activity, i, i2, i3);
    }

    /**
     * i3 fills the slot after the OK and Cancel labels, and z is handed to TextDialog as it is.
     */
    public static final Single<MessageState> showOkCancelDialog(Activity activity, int i, int i2, int i3, boolean z) {
        return showArgsDialog(new TextDialog(activity, i, i2, R.string.button_label_ok, R.string.button_label_cancel, i3, z, 0, 128, null));
    }

    /**
     * Mask bit 8 sets i3 to -1 and bit 16 sets z to false, so a mask of 24 applies both.
     */
    public static Single showOkCancelDialog$default(Activity activity, int i, int i2, int i3, boolean z, int i4, Object obj) {
        if ((i4 & 8) != 0) {
            i3 = -1;
        }
        if ((i4 & 16) != 0) {
            z = false;
        }
        return showOkCancelDialog(activity, i, i2, i3, z);
    }

    /**
     * Shows a Yes/No reminder with a stop-reminding third label through
     * PreferenceUtilsKt.fetchTipOnce, which also receives a supplier of state 1 and a predicate
     * that is true for state two.
     */
    public static final Single<MessageState> showReminderDialog(Activity activity, int i, int i2, TextValue reminderKey) {
        // Without an explicit key, the message resource i2 becomes the key passed to fetchTipOnce.
        TextValue key = reminderKey == null ? new ResourceTextValue((Context) activity, i2) : reminderKey;
        return PreferenceUtilsKt.fetchTipOnce((Context) activity, key, DefaultFailureSupplier.INSTANCE, HasResultPredicate.INSTANCE, () -> showYesNoDialog(activity, i, i2, R.string.button_label_stop_reminding));
    }

    public static Single showReminderDialog$default(Activity activity, int i, int i2, TextValue reminderKey, int i3, Object obj) {
        if ((i3 & 8) != 0) {
            reminderKey = null;
        }
        return showReminderDialog(activity, i, i2, reminderKey);
    }

    /**
     * Uses the text itself, wrapped in LiteralTextValue, as the fetchTipOnce key, so a different
     * text gives a different key; mask 16 leaves z false while the stop-reminding label stays in
     * the third slot.
     */
    public static final Single<MessageState> showTextDialog(Activity activity, int i, String text) {
        return PreferenceUtilsKt.fetchTipOnce((Context) activity, new LiteralTextValue(text), ErrorResultSupplier.INSTANCE, IsPositivePredicate.INSTANCE, () -> showOkCancelTextDialog$default(activity, i, text, R.string.button_label_stop_reminding, false, 16, null));
    }

    /**
     * Like showYesNoDialog, but the message is a literal string rather than a resource id.
     */
    public static final Single<MessageState> showYesNoTextDialog(Activity activity, int i, String str, int i2) {
        return showArgsDialog(new TextDialog(activity, i, str, R.string.button_label_yes, R.string.button_label_no, i2, false, 0, 192, null));
    }

    public static Single showYesNoTextDialog$default(Activity activity, int i, String str, int i2, int i3, Object obj) {
        if ((i3 & 8) != 0) {
            i2 = -1;
        }
        return showYesNoTextDialog(activity, i, str, i2);
    }

    /**
     * Literal-string form of showOkCancelDialog; i2 fills the slot after the OK and Cancel labels.
     */
    public static final Single<MessageState> showOkCancelTextDialog(Activity activity, int i, String str, int i2, boolean z) {
        return showArgsDialog(new TextDialog(activity, i, str, R.string.button_label_ok, R.string.button_label_cancel, i2, z, 0, 128, null));
    }

    public static Single showOkCancelTextDialog$default(Activity activity, int i, String str, int i2, boolean z, int i3, Object obj) {
        if ((i3 & 8) != 0) {
            i2 = -1;
        }
        if ((i3 & 16) != 0) {
            z = false;
        }
        return showOkCancelTextDialog(activity, i, str, i2, z);
    }

    /**
     * Lets the user choose a secure setting, either from a list or by changing it in the system
     * and having the change detected. Find mode takes two calls: the first stores a full snapshot
     * in cachedSettings and returns SimpleResultPending, and the next call compares a fresh read
     * against that snapshot. A chosen setting comes back as a PayloadSuccessResult, and cancelling
     * or finding nothing gives a FailureResult.
     */
    public static final Single<ExecutionResult> pickSecureSetting(Activity activity, SettingType selectedSecureSettingType, boolean allowToggle) {
        return RxUtils.fromCallableInBackground(() -> {
            // reads all settings, or only those of the selected type
            Function1<Boolean, SettingsList> readSettings = onlySelectedType -> {
                // The progress dialog stays up while blockingGet waits for SettingsList.load and
                // is dismissed once the list is back.
                ProgressDialogHelper waitDialog = ProgressDialogHelper.companion.create((Context) activity, R.string.dc_getting_settings);
                SettingsList settings = SettingsList.Companion.load((Context) activity, onlySelectedType ? selectedSecureSettingType : null).blockingGet();
                ProgressDialogHelper.dismissThen$default(waitDialog, null, 1, null);
                return settings;
            };
            SettingsList savedSettings = getCachedSettings();
            ExecutionResult result;
            if (savedSettings != null) {
                // The cache is cleared before the new read, so whatever this call returns, the
                // next call starts again at the first dialog.
                setCachedSettings(null);
                // The fresh full list is compared against the snapshot, and the result is shown
                // below as a list of SettingChange items.
                RuleList differences = readSettings.invoke(false).diff(savedSettings).blockingGet();
                if (differences.size() == 0) {
                    showArgsDialog(new TextDialog(activity, R.string.dialog_title_setting, R.string.no_differences_found, 0, 0, 0, false, 0, 248, null)).blockingGet();
                    result = new FailureResult("no differences found");
                } else {
                    SettingChange difference = (SettingChange) ((MessageWrapper) showArgsDialog(new ItemListDialog(activity, R.string.dialog_title_setting, (List) differences, false, null, null, 56, null)).blockingGet()).getPayload();
                    if (difference != null) {
                        // The toggle question is asked only when allowToggle is set and both the
                        // old and new values are toggleable; an answer of state zero replaces the
                        // new value with SecureSettingsHelper.toggleMarker.
                        if (allowToggle && difference.getOldValue().isToggleable() && difference.getNewValue().isToggleable() && ((MessageState) showYesNoDialog$default(activity, R.string.dialog_title_setting, R.string.dc_is_toggle_custom_setting_want, 0, 8, null).blockingGet()).isZero()) {
                            difference.getNewValue().setValue(SecureSettingsHelper.toggleMarker);
                        }
                        // The new value of the change is returned, not the old one.
                        SecureSetting setting = difference.getNewValue();
                        return (ExecutionResult) new PayloadSuccessResult<>(setting);
                    }
                    result = new FailureResult("no setting selected");
                }
            } else {
                // The first dialog carries find and list labels; any state other than one starts
                // find mode, and state one shows the list.
                if (!showArgsDialog(new TextDialog(activity, R.string.dialog_title_setting, R.string.dc_want_to_find_or_list_setting, R.string.ml_find, R.string.dialog_title_setting, 0, false, 0, 224, null)).blockingGet().isOne()) {
                    // Snapshot of all settings taken before the user changes one, kept for the
                    // next call to compare against.
                    setCachedSettings(readSettings.invoke(false));
                    showArgsDialog(new TextDialog(activity, R.string.dialog_title_setting, R.string.dc_ok_change_setting_then_come_back_and_press_again, 0, 0, 0, false, 0, 248, null)).blockingGet();
                    result = new SimpleResultPending();
                } else {
                    // List mode loads only the selected type and offers every setting of it for
                    // picking.
                    List settings = (List) readSettings.invoke(true);
                    SecureSetting setting = (SecureSetting) ((MessageWrapper) showArgsDialog(new ItemListDialog(activity, R.string.dialog_title_setting, settings, false, null, null, 56, null)).blockingGet()).getPayload();
                    if (setting != null) {
                        return (ExecutionResult) new PayloadSuccessResult<>(setting);
                    }
                    result = new FailureResult("no setting selected");
                }
            }
            return result;
        });
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static final Single<MessageWrapper<NotificationChannel>> pickNotificationChannel(Activity activity, String idPrefix) {
        // Lets the user pick one of the channels that NotificationChannelHelper.getChannels
        // returns for idPrefix. The result is an empty wrapper before Oreo, when getChannels
        // returns null, or when the list is empty.
        return RxUtils.fromCallableInBackground(() -> {
            MessageWrapper<NotificationChannel> result = new MessageWrapper<>();
            if (AndroidVersion.isBeforeOreo()) {
                return result;
            }
            List channels = NotificationChannelHelper.getChannels((Context) activity, idPrefix);
            if (channels != null) {
                if (channels.isEmpty()) {
                    showOkDialog(activity, R.string.dc_notification_category, R.string.dc_you_didnt_create_any_categories_yet).blockingGet();
                    return result;
                }
                Integer tip = R.string.tip_long_click_to_delete;
                // The tip id goes into the ItemListDialog argument that showArgsDialog reads with
                // getSelectedIndex and hands to setWantLongClicks.
                result = (MessageWrapper) showArgsDialog(new ItemListDialog(activity, R.string.dc_notification_category, channels, false, ChannelToCategory.INSTANCE, tip, 8, null)).blockingGet();
                // a long click on a category deletes it
                if (result.getMessage().isTwoOnly()) {
                    StringUtil.showToast(TaskerUtilKt.getFormattedString(R.string.message_deleted, (Context) activity, new Object[0]), (Context) activity);
                    showOkOrDeleteNotice(activity, R.string.dc_notification_category, R.string.dc_delete_categories_doesnt_change_properties).blockingGet();
                    NotificationChannel channel = result.getPayload();
                    // A wrapper with no payload passes a null id to deleteChannel.
                    NotificationChannelHelper.deleteChannel((Context) activity, channel != null ? channel.getId() : null);
                    // The picker reopens with the same idPrefix, and its result replaces this one.
                    result = (MessageWrapper) pickNotificationChannel(activity, idPrefix).blockingGet();
                }
            }
            return result;
        });
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static Single pickNotificationChannel$default(Activity activity, String str, int i, Object obj) {
        // The default idPrefix is the id of TaskerNotification's user group.
        if ((i & 2) != 0) {
            str = TaskerNotification.getUserGroup().getId();
        }
        return pickNotificationChannel(activity, str);
    }

    /**
     * Explains why the permission is needed and, on an answer of state zero, tries to obtain it.
     * If the device can root and the user agrees, it runs a root shell grant; otherwise it opens
     * the help page helpId + ".html", which first needs storage permission. Any other first answer
     * is passed through unchanged.
     */
    public static final Single<MessageState> requestPermission(Activity activity, String helpId, String permission, int explanation) {
        Single<MessageState> result = showArgsDialog(new TextDialog(activity, R.string.dt_missing_permissions, TaskerUtilKt.getFormattedString(explanation, (Context) activity, new Object[0]), R.string.button_label_ok, R.string.button_label_no, 0, false, 0, 224, null)).flatMap(it -> {
            if (it.isZero()) {
                return RxUtils.fromCallableInBackground(() -> {
                    // opens the help on granting the permission, which needs storage access
                    Function0<MessageState> openHelp = () -> {
                        // The notice appears only when some storage permission is missing, but
                        // request is called either way, and its result decides whether the help
                        // page opens.
                        PermissionChecker storagePermissions = PermissionChecker.createForStorage((Context) activity);
                        if (!storagePermissions.isAllGranted()) {
                            // ErrorToFailure turns an error from the notice into state 0, so the
                            // flow still reaches the permission request.
                            showOkDialog(activity, R.string.dt_storage_access, R.string.dc_to_access_help_tasker_needs_storage).onErrorResumeNext(ErrorToFailure.INSTANCE).blockingGet();
                        }
                        if (!(storagePermissions.request(activity).blockingGet()).isSuccess()) {
                            // State 1 without storage access, and the help page is not opened.
                            return new MessageState(Integer.valueOf(1), null, 2, null);
                        }
                        // With the default helpId this opens secure_setting_grant.html.
                        HTMLView.showDoc(activity, helpId + ".html");
                        return new MessageState(Integer.valueOf(0), null, 2, null);
                    };
                    // Without root, the help page is the only route.
                    if (!RootInit.canRoot((Context) activity).blockingGet()) {
                        return openHelp.invoke();
                    }
                    // Any answer other than state zero to the root offer also falls back to the
                    // help page.
                    if (!showArgsDialog(new TextDialog(activity, R.string.pl_use_root, R.string.dc_since_device_rooted_grant_perimssion, R.string.button_label_ok, R.string.button_label_no, 0, false, 0, 224, null)).blockingGet().isZero()) {
                        return openHelp.invoke();
                    }
                    // With the defaults the command is "pm grant <package>
                    // android.permission.WRITE_SECURE_SETTINGS"; if the command fails, the help
                    // page is opened instead.
                    if ((Shell.Companion.runArgs(new CommandArgs("pm grant " + activity.getPackageName() + " " + permission, true, 10000L)).blockingGet()).isSuccess()) {
                        showArgsDialog(new TextDialog(activity, R.string.button_label_done, R.string.dc_permissions_granted, R.string.button_label_ok, 0, 0, false, 0, 240, null)).blockingGet();
                    } else {
                        return openHelp.invoke();
                    }
                    // State 0 is returned after the shell grant succeeded.
                    return new MessageState(Integer.valueOf(0), null, 2, null);
                });
            }
            // Any first answer other than state zero is returned as it is, with no further
            // dialogs.
            return Single.just(it);
        });
        return result;
    }

    /**
     * Mask bits 2, 4 and 8 select the defaults: help id secure_setting_grant, permission
     * WRITE_SECURE_SETTINGS, and the secure settings explanation.
     */
    public static Single requestPermission$default(Activity activity, String str, String str2, int i, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            str = "secure_setting_grant";
        }
        if ((i2 & 4) != 0) {
            str2 = "android.permission.WRITE_SECURE_SETTINGS";
        }
        if ((i2 & 8) != 0) {
            i = R.string.dc_secure_settings_permission_explain;
        }
        return requestPermission(activity, str, str2, i);
    }

    /**
     * Like showOkCancelTextDialog, but both the title and the message are literal strings.
     */
    public static final Single<MessageState> showTitledOkCancelDialog(Activity activity, String str, String str2, int i, boolean z) {
        return showArgsDialog(new TextDialog(activity, str, str2, R.string.button_label_ok, R.string.button_label_cancel, i, z, 0, 128, null));
    }

    public static Single showTitledOkCancelDialog$default(Activity activity, String str, String str2, int i, boolean z, int i2, Object obj) {
        if ((i2 & 8) != 0) {
            i = -1;
        }
        if ((i2 & 16) != 0) {
            z = false;
        }
        return showTitledOkCancelDialog(activity, str, str2, i, z);
    }

    /**
     * Lists the tasks from getTasks(-2, Task.SortOrder.Alpha) by name and icon with the list
     * filter on, and returns null instead of a Single when taskerData or its task list is null.
     */
    public static final Single<MessageWrapper<Task>> showTaskSelector(Activity activity, TaskerData taskerData) {
        if (taskerData != null) {
            ArrayList<Task> tasks = taskerData.getTasks(-2, Task.SortOrder.Alpha);
            if (tasks != null) {
                return showArgsDialog(new ItemListDialog(activity, R.string.taskselect_title, (List) tasks, true, TaskToOption.INSTANCE, null, 32, null));
            }
        }
        return null;
    }

    /**
     * Runs the app picker action and turns its ExecutionResult into a Result through
     * DialogMessageToResult.
     */
    public static final Single<Result<String, StringErrorInfo>> showAppSelector(Context context) {
        Single<Result<String, StringErrorInfo>> result = new GenericActionActivitySelectApp().run(context).map(DialogMessageToResult.INSTANCE);
        return result;
    }

    /**
     * Every dialog here goes through this method: builder shows a dialog wired to the given
     * handler, and the returned Single emits the MessageState of the first message that reaches
     * that handler.
     */
    private static final Single<MessageState> showArgsDialogFromBuilder(Function1<? super WeakHandler<SingleSubject<MessageState>>, Unit> builder) {
        return RxUtils.singleInMain(() -> {
            // the dialog reports the clicked button to this handler, which completes the subject
            SingleSubject<MessageState> subject = SingleSubject.create();
            // MessageToSubject is the handler's callback, and it calls onSuccess on the subject
            // with the Android Message wrapped in a MessageState.
            WeakHandler<SingleSubject<MessageState>> handler = new WeakHandler<>(subject, MessageToSubject.INSTANCE);
            builder.invoke(handler);
            return subject;
        });
    }

    public static final Single<MessageState> showHtmlActionDialog(HtmlDialogArgs args) {
        return RxUtils.fromCallableInBackground(() -> {
            MessageState result;
            try {
                // Waits for the HTML dialog to finish. A failure (a cancelled page arrives as a
                // FailureResult) or any exception maps to state 1, and a success maps to state 0.
                boolean accepted = new ActionDialogHTML(args.getDocName(), args.getStyle()).run(args.getContext()).blockingGet().isSuccess();
                result = new MessageState(Integer.valueOf(accepted ? 0 : 1), null, 2, null);
            } catch (Exception e) {
                result = new MessageState(Integer.valueOf(1), null, 2, null);
            }
            return result;
        });
    }

    /**
     * Button labels are turned from ids into strings with getStringOrNull against the activity,
     * while title, message and style go to TextInputDialog as TextDialog holds them.
     */
    public static final Single<MessageState> showArgsDialog(TextDialog args) {
        return showArgsDialogFromBuilder(it -> {
            TextInputDialog.newInstance((Handler) it, args.getTitle(), args.getMessage(), TaskerUtilKt.getStringOrNull(args.getPositiveButton(), (Context) args.getActivity(), new Object[0]), TaskerUtilKt.getStringOrNull(args.getNegativeButton(), (Context) args.getActivity(), new Object[0]), TaskerUtilKt.getStringOrNull(args.getNeutralButton(), (Context) args.getActivity(), new Object[0]), args.getStyle()).show(args.getActivity());
            return Unit.INSTANCE;
        });
    }

    /**
     * Shows the items of args in a RadioListDialog and pairs the resulting state with the item
     * that state points to.
     */
    public static final <T> Single<MessageWrapper<T>> showArgsDialog(ItemListDialog<T> args) {
        return showArgsDialogFromBuilder(it -> {
            RadioListDialog dialog = RadioListDialog.newInstance((Context) args.getActivity(), (Handler) it, args.getTitleId());
            List<T> items = args.getItems();
            // Each item becomes a DialogItem through the details getter in the same order, so list
            // indexes match args.getItems().
            List<DialogItem> dialogItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (T item : items) {
                dialogItems.add(args.getDetailsGetter().invoke(item));
            }
            // One item with non-null details is enough to switch the whole list to icon mode, and
            // items without details then add null to the icon list.
            boolean hasIcons = false;
            for (DialogItem dialogItem : dialogItems) {
                if (dialogItem.getDetails() != null) {
                    hasIcons = true;
                    break;
                }
            }
            List<String> texts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dialogItems, 10));
            for (DialogItem dialogItem : dialogItems) {
                texts.add(dialogItem.getName());
            }
            if (!hasIcons) {
                dialog.setItems(texts);
            } else {
                List<ActionIcon> icons = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dialogItems, 10));
                for (DialogItem dialogItem : dialogItems) {
                    icons.add(dialogItem.getDetails());
                }
                dialog.setItemsWithIcons(texts, icons);
            }
            // The flag read by isMultiSelect turns on the list filter; showTaskSelector sets it.
            if (args.isMultiSelect()) {
                dialog.setFilterEnabled(true);
            }
            Integer tip = args.getSelectedIndex();
            if (tip != null) {
                dialog.setWantLongClicks(tip.intValue());
            }
            dialog.show(args.getActivity());
            return Unit.INSTANCE;
        }).map(it -> {
            T item = null;
            if (!it.isOneOnly() && !it.isTwoOnly()) {
                return new MessageWrapper<T>(it, null, 2, null);
            }
            Integer index = it.getIndex();
            if (index != null) {
                item = args.getItems().get(index.intValue());
            }
            return new MessageWrapper<T>(it, item);
        });
    }

    public static final String dialogTag() {
        return "DialogMessage";
    }

    /**
     * Set by pickSecureSetting's find mode and cleared on its next run; the field is static, so
     * every caller shares the same snapshot.
     */
    public static final void setCachedSettings(SettingsList settings) {
        cachedSettings = settings;
    }

    static final int booleanToInt(boolean z) {
        return z ? 1 : 0;
    }

    /**
     * Before Oreo no dialog is shown: a toast explains why and state 1 is returned at once.
     * Otherwise it asks for the long-press volume key permission with the help page
     * volume_long_press_grant.
     */
    public static final Single<MessageState> showVolumeKeyDialog(Activity activity) {
        if (AndroidVersion.isBeforeOreo()) {
            StringUtil.showToast("Need at least Android 8 to handle long volume press events", (Context) activity);
            Single<MessageState> result = Single.just(new MessageState(Integer.valueOf(1), null, 2, null));
            return result;
        }
        return requestPermission(activity, "volume_long_press_grant", "android.permission.SET_VOLUME_KEY_LONG_PRESS_LISTENER", R.string.dc_volume_key_permission_explain);
    }

    /**
     * Notice with an OK label and a stop-reminding label, keyed in fetchTipOnce by the message
     * resource i2, with a state 1 supplier and a state-two predicate; -1 goes where the second
     * label would be.
     */
    public static final Single<MessageState> showOkOrDeleteNotice(Activity activity, int i, int i2) {
        Context context = (Context) activity;
        return PreferenceUtilsKt.fetchTipOnce(context, new ResourceTextValue(context, i2), FailureResultSupplier.INSTANCE, IsSuccessPredicate.INSTANCE, () -> showArgsDialog(new TextDialog(activity, i, i2, R.string.button_label_ok, -1, R.string.button_label_stop_reminding, false, 0, 192, null)));
    }

    /**
     * Only a Cancel label is given, since -1 goes in the positive slot.
     */
    public static final Single<MessageState> showCancelDialog(Activity activity, int i, int i2, int i3, boolean z) {
        return showArgsDialog(new TextDialog(activity, i, i2, -1, R.string.button_label_cancel, i3, z, 0, 128, null));
    }

    public static Single showCancelDialog$default(Activity activity, int i, int i2, int i3, boolean z, int i4, Object obj) {
        if ((i4 & 8) != 0) {
            i3 = -1;
        }
        if ((i4 & 16) != 0) {
            z = false;
        }
        return showCancelDialog(activity, i, i2, i3, z);
    }

    /**
     * A single OK label with a literal message.
     */
    public static final Single<MessageState> showOkTextDialog(Activity activity, int i, String str) {
        return showArgsDialog(new TextDialog(activity, i, str, R.string.button_label_ok, 0, 0, false, 0, 240, null));
    }

    public static final SettingsList getCachedSettings() {
        return cachedSettings;
    }

    /**
     * Shows a ChoiceDialog wired to the handler directly, without a TextDialog or ItemListDialog
     * description.
     */
    public static final Single<MessageState> showChoiceDialog(Activity activity) {
        return showArgsDialogFromBuilder(it -> {
            ChoiceDialog.create((Context) activity, (Handler) it).show(activity);
            return Unit.INSTANCE;
        });
    }

    /**
     * A single OK label, with the message taken from resource i2.
     */
    public static final Single<MessageState> showOkDialog(Activity activity, int i, int i2) {
        return showArgsDialog(new TextDialog(activity, i, i2, R.string.button_label_ok, 0, 0, false, 0, 240, null));
    }

    /**
     * Asks how to time a trigger: either a single wait time, or a repeat timing built by
     * RepeatTiming.Companion.format. Returns "" when no option is picked or the chosen routine
     * gives no text.
     */
    public static final Single<String> showWaitTimeDialog(Activity activity) {
        return RxUtils.fromCallableInBackground(() -> {
            // Passes "1" as the text argument of an OK/Cancel dialog with z set, then reads the
            // dialog's text.
            Function0<String> askWaitTime = () -> ((MessageState) showOkCancelTextDialog$default(activity, R.string.dc_how_much_time_to_wait_to_trigger, "1", 0, true, 8, null).blockingGet()).getText();
            Function0<String> askRepeatTiming = () -> {
                String waitTime = ((MessageState) showOkCancelTextDialog$default(activity, R.string.dc_how_much_time_to_wait_to_trigger, "0", 0, true, 8, null).blockingGet()).getText();
                // An empty first answer ends here and skips the stop-time question.
                if (waitTime == null || waitTime.length() == 0) {
                    return "";
                }
                String stopTime = ((MessageState) showOkCancelTextDialog$default(activity, R.string.dc_stop_triggering_at_which_time, "", 0, true, 8, null).blockingGet()).getText();
                // A missing stop time becomes "", so entering 5 with no stop time calls
                // format("5", "").
                String stopTimeOrEmpty = stopTime == null ? "" : stopTime;
                return RepeatTiming.Companion.format(waitTime, stopTimeOrEmpty);
            };
            // Each LazyText shows its label and holds the dialog routine that runs only after that
            // option is chosen.
            ArrayList options = CollectionsKt.arrayListOf(new LazyText[]{new LazyText((Context) activity, R.string.dc_wait_for_some_time_button_press, askWaitTime), new LazyText((Context) activity, R.string.dc_trigger_every_second_while_button_pressed, askRepeatTiming)});
            LazyText option = (LazyText) ((MessageWrapper) showArgsDialog(new ItemListDialog(activity, R.string.dt_select_time_option, (List) options, false, null, null, 48, null)).blockingGet()).getPayload();
            if (option != null) {
                String result = option.getAction().invoke();
                return result == null ? "" : result;
            }
            return "";
        });
    }
}
