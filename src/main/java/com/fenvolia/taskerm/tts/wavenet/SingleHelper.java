/*
 * Converts the outcome of API calls into Result values, so failures arrive as data rather than as
 * thrown errors. Values become successful Results, and errors become failed Results that hold an
 * ErrorWaveNet. Both toResult overloads end in mapToResult; the one taking Completable first turns
 * completion into the value true.
 */
package com.fenvolia.taskerm.tts.wavenet;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import com.fenvolia.taskerm.retrofit.ApiErrorException;
import com.fenvolia.taskerm.util.Result;

public final class SingleHelper {
    public static final Single toResult(Single single) {
        return mapToResult(single);
    }

    public static final Single toResult(Completable completable) {
        return toResultFromSingle(completable);
    }

    static final class SuccessMapper<T, R> implements Function<T, R> {

        public static final SuccessMapper INSTANCE = new SuccessMapper();

        SuccessMapper() {
        }

        public final Result mapSuccess(Object obj) {
            return new Result<>(true, obj, null, 4, null);
        }

        @Override
        public Object apply(Object obj) {
            return mapSuccess(obj);
        }
    }

    static final class ErrorMapper<T, R> implements Function {

        public static final ErrorMapper INSTANCE = new ErrorMapper();

        ErrorMapper() {
        }

        public final Single mapError(Throwable it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // An ApiErrorException supplies its code and message to the ErrorWaveNet. Any other Throwable
            // yields an Error with every field null, whose getErrorMessage reads "Unknown WaveNet
            // Error".
            return Single.just(it instanceof ApiErrorException ? new Result(false, null, new ErrorWaveNet(new ErrorWaveNet.Error(Integer.valueOf(((ApiErrorException) it).getErrorCode()), ((ApiErrorException) it).getErrorMessage(), null))) : new Result(false, null, new ErrorWaveNet(new ErrorWaveNet.Error(null, null, null))));
        }

        @Override
        public Object apply(Object obj) {
            return mapError((Throwable) obj);
        }
    }

    private static final <TResult> Single<Result<TResult, ErrorWaveNet>> mapToResult(Single<TResult> single) {
        // SuccessMapper goes to map and ErrorMapper goes to onErrorResumeNext; ErrorMapper answers
        // with its own Single built by Single.just, not with a bare Result.
        Single mapped = single.map((Function) SuccessMapper.INSTANCE).onErrorResumeNext((Function) ErrorMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue((Object) mapped, "map {\n        SimpleResu… null)))\n        })\n    }");
        return mapped;
    }

    private static final Single<Result<Boolean, ErrorWaveNet>> toResultFromSingle(Completable completable) {
        Single single = completable.toSingleDefault(Boolean.valueOf(true));
        Intrinsics.checkNotNullExpressionValue((Object) single, "toSingleDefault(true)");
        return mapToResult(single);
    }
}
