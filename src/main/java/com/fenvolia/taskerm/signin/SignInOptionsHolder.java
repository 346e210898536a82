/*
 * Keeps one shared set of basic Google sign-in options. BasicOptionsFactory builds it on the first
 * request through a Kotlin lazy value, and later calls get that same instance back.
 */
package com.fenvolia.taskerm.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class SignInOptionsHolder {

    /**
     * LazyKt.lazy with no mode given is synchronized, so even concurrent first calls run the
     * factory only once.
     */
    private static final Lazy basicOptions = LazyKt.lazy(BasicOptionsFactory.INSTANCE);

    public static final GoogleSignInOptions getSignInOptionsBasic() {
        return resolveBasicOptions();
    }

    private static final GoogleSignInOptions resolveBasicOptions() {
            Lazy lazy = basicOptions;
            return (GoogleSignInOptions)lazy.getValue();
    }

    static final KProperty[] propertyDelegates = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinPackage(SignInOptionsHolder.class, "app_marketRemoteServerPostOreoRelease"), "signInOptionsBasic", "getSignInOptionsBasic()Lcom/google/android/gms/auth/api/signin/GoogleSignInOptions;"))};
}
