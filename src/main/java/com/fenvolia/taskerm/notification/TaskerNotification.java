/*
 * Describes one Android notification as mutable properties and turns it into a posted or cancelled
 * system notification. buildNotification maps the properties onto a Notification.Builder inside a
 * Single from RxUtils.fromCallableInBackground. post adds a doOnSuccess step that passes the
 * result to the NotificationManager under getNotificationId, and cancel removes that id. The id is
 * computed lazily, once per instance, from idString's hash or else from an auto-increment counter
 * kept in an IntPreference and guarded by a class-wide lock. The Companion maps priorities to
 * importance values and builds warnings, channel descriptions and groups.
 */
package com.fenvolia.taskerm.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;

import com.fenvolia.taskerm.preferences.IntPreference;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.AndroidVersion;
import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class TaskerNotification {
    /**
     * Resolved on first use through NotificationContextKt.getNotificationManager. It may yield
     * null, which post and cancel both handle.
     */
    private final Lazy notificationManagerLazy;
    /**
     * Every instance builds this store with the key lastAutoIdNotificationInfo. It is read and
     * written with the property reference propertyDelegates[1].
     */
    private final IntPreference lastAutoIdStore;
    /**
     * Evaluated on the first getNotificationId call and fixed from then on. Changing idString
     * after that does not change this instance's id.
     */
    private final Lazy notificationIdLazy;

    @TargetApi(Build.VERSION_CODES.N)
    public static final int toImportance(Integer priority) {
        return com.fenvolia.taskerm.notification.TaskerNotification.companion.toImportance(priority);
    }

    /**
     * Returns the shared userGroup object, the same one that getUserChannelGroup and the
     * companion's getUserGroup return.
     */
    public static final ChannelGroup getUserGroup() {
        return userGroup;
    }

    public static final NotificationChannelInfo getWarningChannel() {
        return warningChannel;
    }

    public static final ChannelGroup getUserChannelGroup() {
        return userGroup;
    }

    /**
     * Shared warnings channel description, used by createWarning for every warning.
     */
    private static final NotificationChannelInfo warningChannel = new NotificationChannelInfo("warnings", "Warnings", "Notifications related to general warnings Tasker might show.", 5, null, null, false, null, false, null, null, 2032, null);
    private static final ChannelGroup userGroup = new ChannelGroup("User", "User");

    private final NotificationManager getNotificationManager() {
        Lazy lazy = this.notificationManagerLazy;
        return (NotificationManager) lazy.getValue();
    }

    /**
     * Reads the persisted counter through IntPreference, passing the lastAutoId property
     * reference.
     */
    private final int getLastAutoId() {
        return ((Number) this.lastAutoIdStore.getValue(this, propertyDelegates[1])).intValue();
    }

    /**
     * Returns the stored value and stores that value plus one. The class-wide lock serialises this
     * read-modify-write across all instances. Example: a stored 7 returns 7 and leaves 8. At
     * Integer.MAX_VALUE the stored value wraps to Integer.MIN_VALUE.
     */
    private final int nextAutoId() {
        synchronized (TaskerNotification.class) {
            int id = this.getLastAutoId();
            this.setLastAutoId(id + 1);
            return id;
        }
    }

    private final Context context;
    private String title;
    private String text;
    private String bigTitle;
    private String bigSummary;
    private String subText;
    private boolean autoCancel;
    private IconSource statusBarIcon;
    /**
     * Supplies the group key, the summary flag and the alert behaviour. When the mask defaults
     * idString, its key also becomes idString.
     */
    private ChannelDescriptor group;
    /**
     * When non-null, its hashCode is the notification id, so equal strings address the same
     * notification across instances.
     */
    private String idString;
    private String category;
    /**
     * Passed straight to setPriority. toImportance converts such values to channel importance.
     */
    private int priority;
    /**
     * Timestamp for setWhen. The mask default is the current time in milliseconds at construction.
     */
    private long when;
    /**
     * Supplies the tap PendingIntent; when it is null, the notification has none.
     */
    private NotificationButton contentAction;
    private boolean onlyAlertOnce;
    private boolean ongoing;
    /**
     * Each button becomes one action, in iteration order. It must be non-null because the build
     * step iterates over it.
     */
    private ButtonActions buttonActions;
    /**
     * Together with progressMax, decides whether a progress bar appears and whether it is
     * indeterminate.
     */
    private Integer progress;
    private Integer progressMax;
    /**
     * Must be non-null whenever channels are supported, because the build step calls createChannel
     * on it.
     */
    private NotificationChannelInfo channelInfo;
    /**
     * Property references filled in the static block. Index 1, lastAutoId, is the one passed to
     * IntPreference.
     */
    static final KProperty[] propertyDelegates;
    public static final TaskerNotification.Companion companion = new TaskerNotification.Companion((DefaultConstructorMarker)null);

    public TaskerNotification(Context context) {
        // Defaults every parameter except context, because mask 1048574 sets every bit from 2 up
        // to 524288. The result has the app name as title, auto-cancels, alerts once, uses the
        // AppUtils.getTaskerIconId icon and the uncategorized channel, has no idString and is
        // stamped with the current time.
        this(context, null, null, null, null, null, false, null, null, null, null, 0, 0L, null, false, false, null, null, null, null, 1048574, null);
    }

    /**
     * Stores each argument as given without validation. An unsupported icon type or a null
     * channelInfo only shows up when the notification is built.
     */
    public TaskerNotification(Context context, String title, String text, String bigTitle, String bigSummary, String subText, boolean autoCancel, IconSource statusBarIcon, ChannelDescriptor group, String idString, String category, int priority, long when, NotificationButton contentAction, boolean onlyAlertOnce, boolean ongoing, ButtonActions buttonActions, Integer progress, Integer progressMax, NotificationChannelInfo channelInfo) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.bigTitle = bigTitle;
        this.bigSummary = bigSummary;
        this.subText = subText;
        this.autoCancel = autoCancel;
        this.statusBarIcon = statusBarIcon;
        this.group = group;
        this.idString = idString;
        this.category = category;
        this.priority = priority;
        this.when = when;
        this.contentAction = contentAction;
        this.onlyAlertOnce = onlyAlertOnce;
        this.ongoing = ongoing;
        this.buttonActions = buttonActions;
        this.progress = progress;
        this.progressMax = progressMax;
        this.channelInfo = channelInfo;
        // Kept lazy so the system service is looked up only when first needed.
        Lazy lazy = LazyKt.lazy(new Function0<NotificationManager>() {
            public final NotificationManager manager() {
                return NotificationContextKt.getNotificationManager(TaskerNotification.this.getContext());
            }

            @Override
            public NotificationManager invoke() {
                return this.manager();
            }

        });

        this.notificationManagerLazy = lazy;
        this.lastAutoIdStore = new IntPreference(context, 0, null, "lastAutoIdNotificationInfo", 6, null);
        // Runs on first access, so idString is read at that moment rather than at construction. An
        // instance without idString takes one counter value the first time its id is needed.
        lazy = LazyKt.lazy(new Function0<Integer>() {
            // Uses the id string's hash when set, otherwise the next stored auto id
            public final int id() {
                String idString = TaskerNotification.this.getIdString();
                // Example: idString "warnings" always gives "warnings".hashCode(), on any
                // instance. Two instances with null idString get consecutive counter values.
                return idString != null ? idString.hashCode() : TaskerNotification.nextAutoIdOf(TaskerNotification.this);
            }

            @Override
            public Integer invoke() {
                return this.id();
            }

        });

        this.notificationIdLazy = lazy;
    }

    /**
     * Helpers reached through the static companion field.
     */
    public static final class Companion {
        // Maps a notification priority to a channel importance
        @TargetApi(Build.VERSION_CODES.N)
        public final int toImportance(Integer priority) {
            byte importance;
            // Priorities 2 and 1 both give 4, -1 gives 2 and -2 gives 1. Null, 0 and any other
            // value fall through to 3. Example: toImportance(1) is 4 and toImportance(5) is 3.
            if (priority != null && priority == 2) {
                importance = 4;
            } else if (priority != null && priority == 1) {
                importance = 4;
            } else if (priority != null && priority == -1) {
                importance = 2;
            } else if (priority != null && priority == -2) {
                importance = 1;
            } else {
                importance = 3;
            }

            return importance;
        }

        public final AudioAttributes getAudioAttributes() {
            // Builds a new AudioAttributes on each call.
            AudioAttributes attributes = new AudioAttributes.Builder().setContentType(4).setUsage(5).build();
            return attributes;
        }

        public final Unit cancelNotification(Context context, String idString) {
            // Builds a throwaway instance whose only kept argument is idString, since mask 1048062
            // is the all-defaults mask minus bit 512. Its id is idString's hash, so it cancels
            // whatever another instance posted with the same string. With a null idString the id
            // comes from the counter instead. Returns null when no NotificationManager is
            // available.
            return (new TaskerNotification(context, (String)null, (String)null, (String)null, (String)null, (String)null, false, (IconSource)null, (ChannelDescriptor)null, idString, (String)null, 0, 0L, (NotificationButton)null, false, false, (ButtonActions)null, (Integer)null, (Integer)null, (NotificationChannelInfo)null, 1048062, null)).cancel();
        }

        /**
         * Builds but does not post the warning; the caller must call post on the result.
         */
        public final TaskerNotification createWarning(Context context, String warningKey, String title, String text, Function1<? super TaskerNotification, Unit> extraWork) {
            Object delegatedProperties = TaskerNotification.propertyDelegates;
            Context appContext = context.getApplicationContext();
            IconSource icon = (IconSource)(new ResourceIconSource(net.ixletro.android.taskerm.R.drawable.cust_warning));
            NotificationChannelInfo warningChannel = TaskerNotification.companion.getWarningChannel();
            ChannelDescriptor warningGroup = new ChannelDescriptor("warnings", false, 0, 6, null);
            String label = TaskerUtilKt.getFormattedString(net.ixletro.android.taskerm.R.string.button_label_stop_reminding, context);
            // The single button starts a service that sets the boolean preference named warningKey
            // to true and passes warningKey again as notificationIdToCancel. It uses the caller's
            // context, while the notification itself uses the application context.
            NotificationButton[] buttonArray = (new NotificationButton[]{new PrefStateNotification(context, label, warningKey, true, warningKey)});
            ButtonActions buttons = new ButtonActions(buttonArray);
            // Mask 457848 keeps title, text, icon, group, idString, buttons and channel, and
            // defaults the rest. autoCancel and onlyAlertOnce become true despite the false
            // passed, when becomes the current time, priority 0 and ongoing false. bigTitle,
            // bigSummary, subText, category, contentAction and both progress values become null.
            // Because idString is warningKey, repeated warnings for one key share a notification
            // id.
            TaskerNotification notification = new TaskerNotification(appContext, title, text, (String)null, (String)null, (String)null, false, icon, warningGroup, warningKey, (String)null, 0, 0L, (NotificationButton)null, false, false, buttons, (Integer)null, (Integer)null, warningChannel, 457848, null);
            // Lets the caller adjust the notification before it is returned; the returned Unit is
            // ignored.
            if (extraWork != null) {
                Unit result = extraWork.invoke(notification);
            }

            return notification;
        }

        public final ChannelGroup getUserGroup() {
            return TaskerNotification.getUserChannelGroup();
        }

        public final NotificationChannelInfo getWarningChannel() {
            return TaskerNotification.getWarningChannel();
        }

        public final NotificationChannelInfo createUncategorizedChannel(Context context) {
            // Returns a new description on each call, with id "default" and the localized
            // uncategorized name. It is the constructor's default channelInfo.
            return (new NotificationChannelInfo("default", TaskerUtilKt.getFormattedString(net.ixletro.android.taskerm.R.string.word_uncategorized, context), null, 0, null, null, false, null, false, null, null, 2044, null));
        }

        public final ChannelGroup createSystemChannel() {
            // Returns a new ChannelGroup on each call.
            return (new ChannelGroup("system", "System"));
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }


    }

    // Applies the default value of every argument whose bit is set in mask
    public TaskerNotification(Context context, String title, String text, String bigTitle, String bigSummary, String subText, boolean autoCancel, IconSource statusBarIcon, ChannelDescriptor group, String idString, String category, int priority, long when, NotificationButton contentAction, boolean onlyAlertOnce, boolean ongoing, ButtonActions buttonActions, Integer progress, Integer progressMax, NotificationChannelInfo channelInfo, int mask, DefaultConstructorMarker marker) {
        // Bit 2^k stands for the k-th parameter, counting context as 0, so 2 is title and 524288
        // is channelInfo. The idString default depends on group: if bit 256 is clear and group is
        // non-null, idString becomes group.getKey(). A group keyed "warnings" thus yields id
        // "warnings".hashCode(); otherwise idString is null. Defaults that need the context (the
        // app name, the icon id and the uncategorized channel) are computed on each call.
        this(context, (mask & 2) != 0 ? context.getString(net.ixletro.android.taskerm.R.string.app_name) : title, (mask & 4) != 0 ? (String)null : text, (mask & 8) != 0 ? (String)null : bigTitle, (mask & 16) != 0 ? (String)null : bigSummary, (mask & 32) != 0 ? (String)null : subText, (mask & 64) != 0 ? true : autoCancel, (mask & 128) != 0 ? (IconSource)(new ResourceIconSource(AppUtils.getTaskerIconId(context))) : statusBarIcon, (mask & 256) != 0 ? (ChannelDescriptor)null : group, (mask & 512) != 0 ? ((mask & 256) == 0 && group != null ? group.getKey() : null) : idString, (mask & 1024) != 0 ? (String)null : category, (mask & 2048) != 0 ? 0 : priority, (mask & 4096) != 0 ? System.currentTimeMillis() : when, (mask & 8192) != 0 ? (NotificationButton)null : contentAction, (mask & 16384) != 0 ? true : onlyAlertOnce, (mask & 32768) != 0 ? false : ongoing, (mask & 65536) != 0 ? (new ButtonActions()) : buttonActions, (mask & 131072) != 0 ? (Integer)null : progress, (mask & 262144) != 0 ? (Integer)null : progressMax, (mask & 524288) != 0 ? companion.createUncategorizedChannel(context) : channelInfo);
    }

    /**
     * Replaces title with the formatted resource string; the change appears on the next build.
     */
    public final void setTitleFromResource(int resId) {
        this.title = TaskerUtilKt.getFormattedString(resId, this.context);
    }

    /**
     * Static accessor that lets the anonymous inner classes reach the private getter.
     */
    public static final NotificationManager notificationManagerOf(TaskerNotification notification) {
        return notification.getNotificationManager();
    }

    /**
     * Static accessor that lets the id lazy reach the private counter method.
     */
    public static final int nextAutoIdOf(TaskerNotification notification) {
        return notification.nextAutoId();
    }

    /**
     * The format arguments are copied into a new array before they are passed to
     * getFormattedString.
     */
    public final void setTextFromResource(int resId, String... stringArgs) {
        this.text = TaskerUtilKt.getFormattedString(resId, this.context, Arrays.copyOf(stringArgs, stringArgs.length));
    }

    public final void setContentAction(NotificationButton value) {
        this.contentAction = value;
    }

    public final void setChannelInfo(NotificationChannelInfo value) {
        this.channelInfo = value;
    }

    public final void setSubText(String value) {
        this.subText = value;
    }

    /**
     * The first call fixes the id for this instance; post and cancel both read it here.
     */
    public final int getNotificationId() {
        Lazy lazy = this.notificationIdLazy;
        return ((Number)lazy.getValue()).intValue();
    }

    /**
     * Changes the notification id only if called before the first getNotificationId.
     */
    public final void setIdString(String value) {
        this.idString = value;
    }

    /**
     * Persists the counter through IntPreference with the lastAutoId property reference.
     */
    private final void setLastAutoId(int value) {
        this.lastAutoIdStore.setValue(this, propertyDelegates[1], Integer.valueOf(value));
    }

    /**
     * The property-to-builder mapping is passed as a Function0 to
     * RxUtils.fromCallableInBackground, and post chains the notify step onto the returned Single.
     */
    public final Single<Notification> buildNotification() {
        return RxUtils.fromCallableInBackground(new Function0<Notification>() {
            public final Notification build() {
                String title = TaskerNotification.this.getTitle();
                Notification.Style style = null;
                Notification.Builder builder = new Notification.Builder(TaskerNotification.this.getContext());
                builder.setContentTitle((CharSequence)title);
                String text = TaskerNotification.this.getText();
                if (text != null) {
                    CharSequence text1 = (CharSequence)text;
                    builder.setContentText(text1);
                    int maxLength = 30;
                    // Text longer than 30 characters also gets an expanded BigTextStyle; text of
                    // exactly 30 characters stays plain. Example: a 45-character text with
                    // bigSummary null uses subText as the summary, and with bigTitle null it
                    // reuses title.
                    if (text.length() > maxLength) {
                        Notification.BigTextStyle style1 = (new Notification.BigTextStyle()).bigText(text1);
                        String summary = TaskerNotification.this.getBigSummary();
                        if (summary == null) {
                            summary = TaskerNotification.this.getSubText();
                        }

                        Notification.BigTextStyle style2 = style1.setSummaryText((CharSequence)summary);
                        String title1 = TaskerNotification.this.getBigTitle();
                        if (title1 == null) {
                            title1 = TaskerNotification.this.getTitle();
                        }

                        Notification.BigTextStyle titleStyle = style2.setBigContentTitle((CharSequence)title1);
                        Notification.Style bigStyle = (Notification.Style)titleStyle;
                        style = bigStyle;
                    }
                }

                String subText = TaskerNotification.this.getSubText();
                if (subText != null) {
                    builder.setSubText((CharSequence)subText);
                }

                IconSource icon = TaskerNotification.this.getStatusBarIcon();
                // A ResourceIconSource sets the small icon and a NoIconSource sets none. Any other
                // IconSource, including null, throws NoWhenBranchMatchedException.
                if (icon instanceof ResourceIconSource) {
                    int iconResId = ((ResourceIconSource)icon).getIconResId();
                    builder.setSmallIcon(iconResId);
                } else if (!(icon instanceof NoIconSource)) {
                    throw new NoWhenBranchMatchedException();
                }

                builder.setPriority(TaskerNotification.this.getPriority());
                builder.setAutoCancel(TaskerNotification.this.isAutoCancel());
                builder.setWhen(TaskerNotification.this.getWhen());
                NotificationButton contentAction = TaskerNotification.this.getContentAction();
                if (contentAction != null) {
                    builder.setContentIntent(contentAction.createPendingIntent());
                }

                builder.setOnlyAlertOnce(TaskerNotification.this.isOnlyAlertOnce());
                builder.setOngoing(TaskerNotification.this.isOngoing());
                // Each button becomes one action, in the order ButtonActions yields them.
                for (NotificationButton button : TaskerNotification.this.getButtonActions()) {
                    Notification.Action action = button.buildAction();
                    builder.addAction(action);
                }

                boolean isAtLeastOreo = AndroidVersion.versionChecks.isOreoOrLater();
                ChannelDescriptor group = TaskerNotification.this.getGroup();
                if (group != null) {
                    builder.setGroup(group.getKey());
                    // The descriptor's enabled flag decides whether this notification acts as the
                    // group summary.
                    builder.setGroupSummary(group.getEnabled());
                    // setGroupAlertBehavior exists only from API 26, hence the guard. The group's
                    // importance value is what gets passed as the alert behaviour.
                    if (isAtLeastOreo) {
                        builder.setGroupAlertBehavior(group.getImportance());
                    }
                }

                String category = TaskerNotification.this.getCategory();
                if (category != null) {
                    builder.setCategory(category);
                }

                if (style != null) {
                    builder.setStyle(style);
                }

                Integer progress = TaskerNotification.this.getProgress();
                Integer progressMax = TaskerNotification.this.getProgressMax();
                // A bar appears when either value is set. A missing value becomes 0 and makes the
                // bar indeterminate. Example: progress 5 with no max gives setProgress(0, 5,
                // true), while 3 of 10 gives a determinate bar.
                if (progress != null || progressMax != null) {
                    builder.setProgress(progressMax != null ? progressMax : 0, progress != null ? progress : 0, progressMax == null || progress == null);
                }

                // A channel id is set only when isChannelSupported passes. createChannel then runs
                // on every build, which is why channelInfo must be non-null.
                if (NotificationContextKt.isChannelSupported(TaskerNotification.this.getContext())) {
                    builder.setChannelId(TaskerNotification.this.getChannelInfo().createChannel(TaskerNotification.this.getContext()).getId());
                }

                return builder.build();
            }

            @Override
            public Notification invoke() {
                return this.build();
            }
        });
    }

    /**
     * Nothing is posted until the caller subscribes. The notify step runs on each successful
     * emission and always uses the same lazily fixed id.
     */
    public final Single<Notification> post() {
        Single<Notification> single = this.buildNotification();
        Single<Notification> result = single.doOnSuccess(new Consumer<Notification>() {

            public final void onNotification(Notification notification) {
                NotificationManager manager = TaskerNotification.notificationManagerOf(TaskerNotification.this);
                // Without a NotificationManager, posting is skipped and no error is raised.
                if (manager != null) {
                    manager.notify(TaskerNotification.this.getNotificationId(), notification);
                }

            }

            @Override
            public void accept(Notification notification) {
                this.onNotification(notification);
            }

        });

        return result;
    }

    /**
     * Returns Unit.INSTANCE when a manager was found and null otherwise. On an instance with no
     * idString whose id was never computed, this call consumes a new counter value.
     */
    public final Unit cancel() {
        Unit result;
        NotificationManager manager = this.getNotificationManager();
        if (manager != null) {
            manager.cancel(this.getNotificationId());
            result = Unit.INSTANCE;
        } else {
            result = null;
        }

        return result;
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getText() {
        return this.text;
    }

    public final String getBigTitle() {
        return this.bigTitle;
    }

    public final String getBigSummary() {
        return this.bigSummary;
    }

    public final String getSubText() {
        return this.subText;
    }

    public final boolean isAutoCancel() {
        return this.autoCancel;
    }

    public final IconSource getStatusBarIcon() {
        return this.statusBarIcon;
    }

    public final ChannelDescriptor getGroup() {
        return this.group;
    }

    public final String getIdString() {
        return this.idString;
    }

    public final String getCategory() {
        return this.category;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final long getWhen() {
        return this.when;
    }

    public final NotificationButton getContentAction() {
        return this.contentAction;
    }

    public final boolean isOnlyAlertOnce() {
        return this.onlyAlertOnce;
    }

    public final boolean isOngoing() {
        return this.ongoing;
    }

    public final ButtonActions getButtonActions() {
        return this.buttonActions;
    }

    public final Integer getProgress() {
        return this.progress;
    }

    public final Integer getProgressMax() {
        return this.progressMax;
    }

    public final NotificationChannelInfo getChannelInfo() {
        return this.channelInfo;
    }

    static {
        // Index 0 is notificationManager, 1 is lastAutoId and 2 is id. The lastAutoId accessors
        // pass index 1.
        KProperty[] properties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskerNotification.class), "notificationManager", "getNotificationManager()Landroid/app/NotificationManager;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskerNotification.class), "lastAutoId", "getLastAutoId()I")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskerNotification.class), "id", "getId()I"))};
        propertyDelegates = properties;
    }
}
