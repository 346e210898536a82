/*
 * Decides whether the app counts as licensed, answering from an in-memory result, a recent
 * successful validation or a standalone build before running a Google Play license check. A real
 * check is started on the main thread through a lazily built LicenseChecker, ServerManagedPolicy
 * and callback. The callback's responses flow through the publisher and are mapped by
 * LicenseStatusMapper, and a licensed outcome is cached and stamped as the validated date.
 * Companion.checkIsLicensed wraps all of this for callers, adding a notification, an error
 * fallback and a purchase intent.
 */
package com.fenvolia.taskerm.licensing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.fenvolia.taskerm.preferences.IntPreference;
import com.fenvolia.taskerm.rx.RxUtils;
import com.fenvolia.taskerm.util.AppUtils;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.ResultFactory;
import com.fenvolia.taskerm.util.StringErrorInfo;
import com.fenvolia.taskerm.util.TaskerApp;
import com.fenvolia.taskerm.util.TaskerAppKt;
import com.fenvolia.taskerm.util.TaskerUtilKt;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import net.ixletro.android.taskerm.Kid;
import net.ixletro.android.taskerm.TaskerLog;

public final class TaskerLicenseChecker {
    /**
     * Property metadata for the lazily delegated members, indexed 0 to 5. The getters below read
     * an entry but use only the Lazy value.
     */
    static final KProperty[] delegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskerLicenseChecker.class), "policy", "getPolicy()Lcom/google/android/vending/licensing/ServerManagedPolicy;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskerLicenseChecker.class), "licenseChecker", "getLicenseChecker()Lcom/google/android/vending/licensing/LicenseChecker;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskerLicenseChecker.class), "licenseCheckerCallback", "getLicenseCheckerCallback()Lcom/fenvolia/taskerm/licensing/LicenceCheckerCallbackTasker;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskerLicenseChecker.class), "publisher", "getPublisher()Lio/reactivex/subjects/PublishSubject;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskerLicenseChecker.class), "directRetries", "getDirectRetries()I")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(TaskerLicenseChecker.class), "directLastState", "getDirectLastState()I"))};
    public static final Companion companion = new Companion(null);
    private final Context context;
    private final Lazy policy;
    private final String publicKey;
    private final Lazy licenseChecker;
    private final Lazy licenseCheckerCallback;
    private final Lazy publisher;
    /**
     * Holds the last licensed result for the life of this object, and null means no answer is
     * known yet. The check chain clears it again on any non-licensed result.
     */
    private Result<LicenseStatus, StringErrorInfo> statusCache;
    private final IntPreference directRetryCache;
    private final IntPreference directStateCache;

    /**
     * Answer handed to callers of checkIsLicensed: whether the app is licensed and, when it is
     * not, an intent leading to purchase.
     */
    public static final class IsLicensedResult {
        private final boolean licensed;
        private final Intent intent;

        public final boolean isLicensed() {
            return this.licensed;
        }

        public final Intent getIntent() {
            return this.intent;
        }

        public IsLicensedResult(boolean licensed, Intent intent) {
            this.licensed = licensed;
            this.intent = intent;
        }

        /**
         * Bit 2 of mask drops the given intent. The standalone path passes mask 2 to build a
         * licensed result with a null intent.
         */
        public IsLicensedResult(boolean licensed, Intent intent, int mask, DefaultConstructorMarker marker) {
            this(licensed, (mask & 2) != 0 ? null : intent);
        }
    }

    /**
     * Only plain fields are set here. The policy, checker, callback and publisher are built on
     * first access, so construction neither reads the Android ID nor contacts the licensing
     * service.
     */
    public TaskerLicenseChecker(Context context, String publicKey) {
        this.context = context;
        this.publicKey = publicKey;
        this.policy = LazyKt.lazy(new PolicyFactory());
        this.licenseChecker = LazyKt.lazy(new LicenseCheckerFactory());
        this.licenseCheckerCallback = LazyKt.lazy(new LicenseCheckerCallbackFactory());
        this.publisher = LazyKt.lazy(PublisherSubjectFactory.INSTANCE);
        this.directRetryCache = new IntPreference(this.context, 0, null, "raj1", 6, null);
        this.directStateCache = new IntPreference(this.context, 561, null, "pl33", 4, null);
    }

    public static final Single<IsLicensedResult> checkIsLicensed(Context context) {
        return companion.checkIsLicensed(context);
    }

    @SuppressLint({"HardwareIds"})
    private final String getAndroidId() {
        return Settings.Secure.getString(this.context.getContentResolver(), "android_id");
    }

    /**
     * Each getter forces its Lazy, creating the object on the first call and returning the same
     * one afterwards.
     */
    private final ServerManagedPolicy getPolicy() {
        Lazy lazy = this.policy;
        KProperty property = delegates[0];
        return (ServerManagedPolicy) lazy.getValue();
    }

    private final LicenseChecker getLicenseChecker() {
        Lazy lazy = this.licenseChecker;
        KProperty property = delegates[1];
        return (LicenseChecker) lazy.getValue();
    }

    private final LicenseResultHandler getLicenseCheckerCallback() {
        Lazy lazy = this.licenseCheckerCallback;
        KProperty property = delegates[2];
        return (LicenseResultHandler) lazy.getValue();
    }

    private final PublishSubject<Result<LicenseResponse, StringErrorInfo>> getPublisher() {
        Lazy lazy = this.publisher;
        KProperty property = delegates[3];
        return (PublishSubject) lazy.getValue();
    }

    private final long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Used for standalone builds: Licensed is stored in statusCache so later calls return it at
     * once.
     */
    private final Single<Result<LicenseStatus, StringErrorInfo>> cacheLicensedStatus() {
        Result status = statusCache = ResultFactory.success(LicenseStatus.Licensed);
        Single<Result<LicenseStatus, StringErrorInfo>> result = Single.just(status);
        return result;
    }

    /**
     * Prefers the in-memory result, then a validated date from AppUtils, and only then runs a full
     * check with recent licenses allowed.
     */
    public final Single<Result<LicenseStatus, StringErrorInfo>> checkLicenseCached() {
        Single<Result<LicenseStatus, StringErrorInfo>> result;
        Result<LicenseStatus, StringErrorInfo> cached = statusCache;
        if (cached != null) {
            result = Single.just(cached);
            return result;
        } else {
            Long date = AppUtils.getValidatedDate(this.context);
            // With no stored date the age is measured from 0, so it far exceeds the limit and a
            // full check follows. Validated 3 days ago gives 259,200,000 ms, under 604,800,000 ms,
            // so Licensed is cached. A stored date in the future gives a negative age and also
            // passes.
            long validatedTime = date != null ? date.longValue() : 0L;
            long sinceValidated = System.currentTimeMillis() - validatedTime;
            // A successful check within the last 7 days is trusted without asking the licensing server again
            if (sinceValidated < 7 * (long) 24 * 60 * 60 * 1000) {
                TaskerLog.logInfo("LicenseCheckerTasker", "Couldn't use license cache but validating license because last successful check was " + sinceValidated);
                // Caching here means later calls return before the date check runs again.
                Result status = statusCache = new Result(true, LicenseStatus.Licensed, (StringErrorInfo) null, 4, null);
                result = Single.just(status);
                return result;
            } else {
                return this.checkLicense(true);
            }
        }
    }

    /**
     * Order of checks: cached result, standalone build, recent stored time when allowed, and only
     * then a real check.
     */
    public final Single<Result<LicenseStatus, StringErrorInfo>> checkLicense(boolean allowRecentLicense) {
        Result<LicenseStatus, StringErrorInfo> status = statusCache;
        if (status != null) {
            Single cachedResult = Single.just(status);
            return cachedResult;
        } else if (Kid.checkStandalone(this.context)) {
            return this.cacheLicensedStatus();
        } else if (allowRecentLicense) {
            // Age in whole days, truncated by integer division. For example, 7 days 23 hours gives
            // 7, which passes the <= 7 test. This result is returned without being stored in
            // statusCache.
            long timeDiff = (this.getCurrentTime() - AppUtils.getStoredLong(this.context)) / (long) 86400000;
            if (timeDiff <= (long) 7) {
                Single recentResult = Single.just(ResultFactory.success(LicenseStatus.Licensed));
                return recentResult;
            }
        }

        // The license check reports its outcome through the publisher
        RxUtils.runOnMainThread(new LicenseCheckTask());
        // Each published response is mapped to a status result. take(1) with firstOrError ends the
        // Single with the first mapped value, or fails when the mapper emits an error for an error
        // response or an empty payload.
        Single licenseCheck = this.getPublisher().flatMap((Function) LicenseStatusMapper.INSTANCE).doOnNext(new Consumer<Result<LicenseStatus, StringErrorInfo>>() {
            @Override
            public void accept(Result<LicenseStatus, StringErrorInfo> it) {
                TaskerLicenseChecker taskerLicenseChecker = TaskerLicenseChecker.this;
                Result<LicenseStatus, StringErrorInfo> newCache;
                // Only a licensed result is cached and stamps the validated date with the current
                // time. Any other result clears statusCache, so the next call checks again.
                if (it.getPayload() == LicenseStatus.Licensed) {
                    long currentTime = System.currentTimeMillis();
                    AppUtils.setValidatedDate(TaskerLicenseChecker.this.getContext(), currentTime);
                    newCache = it;
                } else {
                    newCache = null;
                }

                taskerLicenseChecker.statusCache = newCache;
            }
        }).take(1L).firstOrError();
        return licenseCheck;
    }

    /**
     * Always a failed ExecutionResult with a fixed message; no check is made.
     */
    public final Single<ExecutionResult> appVersionUnlicensed() {
        Single result = Single.just(new FailureResult("App version doesn't have joaoapps license"));
        return result;
    }

    /**
     * The purchase intent comes from LicenseChecker. When it names no target package but has a
     * data URI, applyViewIntent is applied to it with that URI before it is returned.
     */
    public final Intent getLicensingIntent() {
        Intent it = this.getLicenseChecker().getPurchaseIntent(this.context);
        String packageName = it.getPackage();
        Uri uri = it.getData();
        if (packageName == null && uri != null) {
            TaskerUtilKt.applyViewIntent(it, this.context, uri, true);
        }

        return it;
    }

    public final Context getContext() {
        return this.context;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Standalone builds are licensed at once with no intent. Otherwise the cached check result
         * goes first to LicenseStatusNotifier, then any error becomes Licensed via
         * FallbackLicensedHandler, and LicenseResultMapper builds the answer.
         */
        public final Single<TaskerLicenseChecker.IsLicensedResult> checkIsLicensed(Context context) {
            final TaskerApp app = TaskerAppKt.getTaskerApp(context);
            Single<TaskerLicenseChecker.IsLicensedResult> result;
            if (Kid.checkStandalone(app)) {
                result = Single.just(new TaskerLicenseChecker.IsLicensedResult(true, null, 2, null));
            } else {
                result = app.getLicenceChecker().checkLicenseCached().doOnSuccess(new LicenseStatusNotifier(context, app)).onErrorResumeNext(FallbackLicensedHandler.INSTANCE).map(new LicenseResultMapper(app));
            }

            return result;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final class PolicyFactory extends Lambda implements Function0 {
        PolicyFactory() {
            super(0);
        }

        public final ServerManagedPolicy createPolicy() {
            return new ServerManagedPolicy(TaskerLicenseChecker.this.getContext(), new AESObfuscator(LicenseSalt.getSalt(), TaskerLicenseChecker.this.getContext().getPackageName(), TaskerLicenseChecker.this.getAndroidId()));
        }

        @Override
        public Object invoke() {
            return this.createPolicy();
        }
    }

    private final class LicenseCheckerFactory extends Lambda implements Function0 {
        LicenseCheckerFactory() {
            super(0);
        }

        public final LicenseChecker createLicenseChecker() {
            // Forcing this lazy also builds the policy. publicKey is the key given at
            // construction.
            return new LicenseChecker(TaskerLicenseChecker.this.getContext(), TaskerLicenseChecker.this.getPolicy(), TaskerLicenseChecker.this.publicKey);
        }

        @Override
        public Object invoke() {
            return this.createLicenseChecker();
        }
    }

    private final class LicenseCheckerCallbackFactory extends Lambda implements Function0 {
        LicenseCheckerCallbackFactory() {
            super(0);
        }

        public final LicenseResultHandler createCallback() {
            // The callback receives the same publisher that checkLicense subscribes to, which
            // links the check to its Rx chain.
            return new LicenseResultHandler(TaskerLicenseChecker.this.getPublisher());
        }

        @Override
        public Object invoke() {
            return this.createCallback();
        }
    }

    private final class LicenseCheckTask extends Lambda implements Function0 {
        LicenseCheckTask() {
            super(0);
        }

        /**
         * Run through RxUtils.runOnMainThread from checkLicense. checkAccess reports to the lazily
         * created callback.
         */
        public final void runCheck() {
            TaskerLicenseChecker.this.getLicenseChecker().checkAccess(TaskerLicenseChecker.this.getLicenseCheckerCallback());
        }

        @Override
        public Object invoke() {
            this.runCheck();
            return Unit.INSTANCE;
        }
    }
}
