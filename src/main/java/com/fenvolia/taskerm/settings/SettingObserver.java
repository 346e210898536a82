/*
 * Watches one setting for one profile and turns each change into a ProfileSettingChange on a
 * shared PublishSubject. Android calls onChange, which calls refresh(false); refresh reads the
 * current value through SecureSettingsHelper.readValue and emits it. Callers can also call
 * refresh(true) to report the value when nothing has changed. Read errors go to ErrorLogger
 * instead of the subject, so the subject never receives an error from here.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;
import android.database.ContentObserver;

import com.fenvolia.taskerm.rx.RxUtils;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.internal.Intrinsics;
import net.ixletro.android.taskerm.TaskerLog;

final class SettingObserver extends ContentObserver {
    private final Context context;
    private final SecureSetting secureSetting;
    private final int profileId;
    private final PublishSubject<ProfileSettingChange> publishSubject;
    private final String originalName;

    public SettingObserver(Context context, SecureSetting secureSetting, int profileId, PublishSubject<ProfileSettingChange> publishSubject, String originalName) {
        // onChange is dispatched on the handler RxUtils.mainHandler.
        super(RxUtils.mainHandler);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(secureSetting, "secureSetting");
        Intrinsics.checkParameterIsNotNull(publishSubject, "publishSubject");
        Intrinsics.checkParameterIsNotNull(originalName, "originalName");
        this.context = context;
        this.secureSetting = secureSetting;
        this.profileId = profileId;
        this.publishSubject = publishSubject;
        this.originalName = originalName;
    }

    public final SecureSetting getSecureSetting() {
        return secureSetting;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Asks to also receive self-change notifications, so onChange fires for those too.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        refresh(false);
    }

    public final void refresh(final boolean refreshOnly) {
        SecureSettingsHelper.readValue(context, secureSetting).subscribe(new Consumer<String>() {
            public final void onSettingValue(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                TaskerLog.logInfo("CustomSettingListener", "Got event for setting " + getSecureSetting().getType() + ":" + getSecureSetting().getKey() + ":" + it + " for profile " + getProfileId() + " (refresh only: " + refreshOnly + ")");
                // Order and limit are not copied from secureSetting. Mask 48 sets bits 16 and 32,
                // so the emitted value always gets order 0 and limit Integer.MAX_VALUE; only type,
                // key and enabled carry over.
                publishSubject.onNext(new ProfileSettingChange(new SecureSettingValue(getSecureSetting().getType(), getSecureSetting().getKey(), it, getSecureSetting().isEnabled(), 0, 0, 48, null), getProfileId(), refreshOnly));
            }

            @Override
            public void accept(String it) {
                onSettingValue(it);
            }
        }, ErrorLogger.instance);
    }

    public final int getProfileId() {
        return profileId;
    }

    public final PublishSubject<ProfileSettingChange> getPublishSubject() {
        return publishSubject;
    }

    public final String getOriginalName() {
        return originalName;
    }
}
