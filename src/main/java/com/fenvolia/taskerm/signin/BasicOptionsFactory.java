/*
 * Supplies the default Google sign-in options as a zero-argument Kotlin function, so
 * SignInOptionsHolder can hand the shared INSTANCE to a lazy initializer.
 */
package com.fenvolia.taskerm.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class BasicOptionsFactory extends Lambda implements Function0 {
    public static final BasicOptionsFactory INSTANCE = new BasicOptionsFactory();

    BasicOptionsFactory() {
        // super(0) gives the Lambda an arity of zero, which matches Function0.
        super(0);
    }

    @NotNull
    public final GoogleSignInOptions createBasicOptions() {
        // all config values left at their defaults (mask 31)
        return new GoogleSignInConfig().buildSignInOptions();
    }

    @Override
    public Object invoke() {
        return (Object)this.createBasicOptions();
    }
}
