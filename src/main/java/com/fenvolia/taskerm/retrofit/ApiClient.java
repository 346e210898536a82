package com.fenvolia.taskerm.retrofit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.fenvolia.taskerm.json.GsonProvider;

/**
 * Builds a Retrofit implementation of an API interface: Gson bodies, Rx Singles that run in the
 * background, and error bodies of errorClass turned into ApiErrorException with the parser's message.
 */
public final class ApiClient<S> {
    private final ClientArgsWithErrorHandler<S, ?> args;

    public <E> ApiClient(Class<S> apiClass, String baseUrl, Class<E> errorClass, Function1<? super E, String> errorParser, Authenticator authenticator) {
        this.args = new ClientArgsWithErrorHandler<S, E>(apiClass, baseUrl, errorClass, (Function1<E, String>) errorParser, authenticator);
    }

    /**
     * The callers' default-argument form: bit 16 of the mask leaves out the authenticator. The two
     * arguments after it are always left out by the callers and are not used.
     */
    public <E> ApiClient(Class<S> apiClass, String baseUrl, Class<E> errorClass, Function1<? super E, String> errorParser, Authenticator authenticator, Object unused6, Object unused7, int mask, DefaultConstructorMarker marker) {
        this(apiClass, baseUrl, errorClass, errorParser, (mask & 16) != 0 ? null : authenticator);
    }

    public S create() {
        OkHttpClient.Builder http = new OkHttpClient.Builder();
        if (args.getAuthenticator() != null) {
            http.authenticator(args.getAuthenticator());
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(args.getBaseUrl())
                .client(http.build())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                .addCallAdapterFactory(new ErrorHandlingCallAdapterFactory(args))
                .build();
        return retrofit.create(args.getApiClass());
    }

    public S getApi() {
        return create();
    }
}
