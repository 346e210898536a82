/*
 * Declares the two text-to-speech endpoints, one listing voices and one synthesizing audio, each
 * taking the API key bound as key. All callers share one implementation through holder. ApiHolder
 * builds that implementation once, when ApiHolder is first initialized, with ErrorWaveNet as the
 * error type and ErrorMessageMapper to turn such errors into messages.
 */
package com.fenvolia.taskerm.tts.wavenet;

import a.a.l;

import b.e.b.k;

import com.fenvolia.taskerm.retrofit.ApiClient;

import e.c.o;
import e.c.t;

public interface APIWaveNet {

    final class ApiHolder {

        static final class ErrorMessageMapper extends b.e.b.l implements b.e.a.b_2 {

            public static final ErrorMessageMapper INSTANCE = new ErrorMessageMapper();

            ErrorMessageMapper() {
                super(1);
            }

            public final String mapMessage(ErrorWaveNet it) {
                k.b(it, "it");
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
        private static final APIWaveNet service = (APIWaveNet) new ApiClient<>(APIWaveNet.class, "https://texttospeech.googleapis.com/v1/", ErrorWaveNet.class, (b.e.a.b_2) ErrorMessageMapper.INSTANCE, null, null, null, 112, null).create();

        private ApiHolder() {
        }

        /**
         * Returns the same instance on every call.
         */
        public final APIWaveNet getService() {
            return service;
        }
    }

    @e.c.f(a = "voices")
    l<ResponseVoices> listVoices(@t(a = "key") String apiKey);
    @o(a = "./text:synthesize")
    l<ResponseSynthesize> synthesize(@t(a = "key") String apiKey, @e.c.a_2 RequestSynthesize request);


    ApiHolder holder = ApiHolder.INSTANCE;
}
