/*
 * Creates Retrofit call adapters by asking RxJava2CallAdapterFactory for one and wrapping it with
 * this factory's client args. Returning null lets Retrofit try its other factories.
 */
package com.fenvolia.taskerm.retrofit

import io.reactivex.Single
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

class ErrorHandlingCallAdapterFactory(private val args: ClientArgs<*>) : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): ErrorHandlingCallAdapter? {
        // A null result means RxJava2 cannot adapt this return type.
        val original = RxJava2CallAdapterFactory.create().get(returnType, annotations, retrofit) as CallAdapter<Single<*>, Single<*>>?
            ?: return null
        return ErrorHandlingCallAdapter(args, retrofit, original)
    }
}
