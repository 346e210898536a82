/*
 * Extends ApiRequest with a body object whose string form comes from GsonProvider.getGson().a and
 * is read through getBodyString2. The body writers call getBodyString2 for both the measuring pass
 * and the sending pass, so the text always derives from the object given at construction.
 */
package com.fenvolia.taskerm.net;

import io.reactivex.Single;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.fenvolia.taskerm.json.GsonProvider;
import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.LongCallbackStep;

public class BodyRequest<TResult, TResultError extends ErrorInfo> extends ApiRequest<TResult, TResultError> {
    private final Object body;
    /**
     * Built around a BodyStringProvider; getBodyString2 reads the string through this delegate's
     * b().
     */
    private final Lazy bodyString$delegate = LazyKt.lazy((Function0) new BodyStringProvider());

    final class BodyStringProvider extends Lambda<Object> implements Function0<Object> {
        BodyStringProvider() {
            super(0);
        }

        public final String getBodyString() {
            return GsonProvider.getGson().toJson(BodyRequest.this.body);
        }

        @Override // kotlin.jvm.functions.Function0
        public Object invoke() {
            return getBodyString();
        }
    }

    static final KProperty[] $$delegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BodyRequest.class), "bodyString", "getBodyString()Ljava/lang/String;"))};

    public BodyRequest(Object body, String url, String method, Class<TResult> resultClass, Class<TResultError> errorClass, Single<String> bodySource, LongCallbackStep callback, TResult defaultResult) {
        // Mask 320 sets bits 64 and 256. The null converter is replaced by one built from
        // resultClass and defaultResult, and headers end up null, so a BodyRequest carries no
        // custom headers.
        super(url, method, resultClass, errorClass, defaultResult, bodySource, null, callback, null, 320, null);
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(resultClass, "resultClass");
        Intrinsics.checkNotNullParameter(errorClass, "errorClass");
        this.body = body;
    }

    public final String getBodyString2() {
        Lazy delegate = this.bodyString$delegate;
        return (String) delegate.getValue();
    }
}
