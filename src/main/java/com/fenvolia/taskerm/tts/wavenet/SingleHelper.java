/*
 * Converts the outcome of API calls into Result values, so failures arrive as data rather than as
 * thrown errors. Values become successful Results, and errors become failed Results that hold an
 * ErrorWaveNet. Both toResult overloads end in mapToResult; the one taking a.a.b_2 first turns
 * completion into the value true.
 */
package com.fenvolia.taskerm.tts.wavenet;

import a.a.l;

import b.e.b.k;

import com.fenvolia.taskerm.retrofit.ApiError2;
import com.fenvolia.taskerm.util.Result;

public final class SingleHelper {
    public static final l toResult(l single) {
        return mapToResult(single);
    }

    public static final l toResult(a.a.b_2 completable) {
        return toResultFromSingle(completable);
    }

    static final class SuccessMapper<T, R> implements a.a.d.f<T, R> {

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

    static final class ErrorMapper<T, R> implements a.a.d.f {

        public static final ErrorMapper INSTANCE = new ErrorMapper();

        ErrorMapper() {
        }

        public final l mapError(Throwable it) {
            k.b(it, "it");
            // An ApiError2 supplies its code and message to the ErrorWaveNet. Any other Throwable
            // yields an Error with every field null, whose getErrorMessage reads "Unknown WaveNet
            // Error".
            return l.a(it instanceof ApiError2 ? new Result(false, null, new ErrorWaveNet(new ErrorWaveNet.Error(Integer.valueOf(((ApiError2) it).getErrorCode()), ((ApiError2) it).getErrorMessage(), null))) : new Result(false, null, new ErrorWaveNet(new ErrorWaveNet.Error(null, null, null))));
        }

        @Override
        public Object apply(Object obj) {
            return mapError((Throwable) obj);
        }
    }

    private static final <TResult> l<Result<TResult, ErrorWaveNet>> mapToResult(l<TResult> single) {
        // SuccessMapper goes to b and ErrorMapper goes to c; ErrorMapper answers with its own l
        // built by l.a, not with a bare Result.
        l mapped = single.b((a.a.d.f) SuccessMapper.INSTANCE).c((a.a.d.f) ErrorMapper.INSTANCE);
        k.a((Object) mapped, "map {\n        SimpleResu… null)))\n        })\n    }");
        return mapped;
    }

    private static final l<Result<Boolean, ErrorWaveNet>> toResultFromSingle(a.a.b_2 completable) {
        l single = completable.a(Boolean.valueOf(true));
        k.a((Object) single, "toSingleDefault(true)");
        return mapToResult(single);
    }
}
