/*
 * Lazily supplies the PublishSubject that carries raw license responses from the check callback to
 * the Rx chain in TaskerLicenseChecker. Its single INSTANCE is handed to a Kotlin lazy, so the
 * subject is created on first use.
 */
package com.fenvolia.taskerm.licensing;

import com.fenvolia.taskerm.util.Result;
import com.fenvolia.taskerm.util.StringErrorInfo;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PublisherSubjectFactory extends Lambda implements Function0 {
    public static final PublisherSubjectFactory INSTANCE = new PublisherSubjectFactory();

    PublisherSubjectFactory() {
        super(0);
    }

    public final PublishSubject<Result<LicenseResponse, StringErrorInfo>> createPublisher() {
        return PublishSubject.create();
    }

    @Override
    public Object invoke() {
        return this.createPublisher();
    }
}
