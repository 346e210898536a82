/*
 * Declares the two text-to-speech endpoints, one listing voices and one synthesizing audio, each
 * taking the API key bound as key. All callers share one implementation through holder. ApiHolder
 * builds that implementation once, when ApiHolder is first initialized, with ErrorWaveNet as the
 * error type and ErrorMessageMapper to turn such errors into messages.
 */
package com.fenvolia.taskerm.tts.wavenet;

import io.reactivex.Single;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.retrofit.ApiClient;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIWaveNet {

    final class ApiHolder {

        static final class ErrorMessageMapper extends Lambda implements Function1 {

            public static final ErrorMessageMapper INSTANCE = new ErrorMessageMapper();

            ErrorMessageMapper() {
                super(1);
            }

            public final String mapMessage(ErrorWaveNet it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return it.getErrorMessage();
            }

            /**
             * Casts before mapping, so any object other than an ErrorWaveNet throws
             * ClassCastException.
             */
            @Override
            public Object invoke(Object obj) {
                return mapMessage((ErrorWaveNet) obj);
            }
        }

        static final ApiHolder INSTANCE = new ApiHolder();
        private static final APIWaveNet service = (APIWaveNet) new ApiClient<>(APIWaveNet.class, System.getProperty("taskerm.texttospeech.url", "https://texttospeech.googleapis.com/") + "v1/", ErrorWaveNet.class, (Function1) ErrorMessageMapper.INSTANCE, null, null, null, 112, null).create();

        private ApiHolder() {
        }

        /**
         * Returns the same instance on every call.
         */
        public final APIWaveNet getService() {
            return service;
        }
    }

    @GET("voices")
    Single<ResponseVoices> listVoices(@Query("key") String apiKey);
    @POST("./text:synthesize")
    Single<ResponseSynthesize> synthesize(@Query("key") String apiKey, @Body RequestSynthesize request);


    ApiHolder holder = ApiHolder.INSTANCE;
}
