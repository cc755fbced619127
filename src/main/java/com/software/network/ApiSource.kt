/*
 * Process-wide networking settings kept in a companion object: the base URL, the Retrofit service
 * instance, the auth token and user agent, and an OkHttp builder preset with a logging interceptor
 * and a token interceptor. The token interceptor reads sTOKEN and sUSER_AGENT on every request, so
 * later assignments apply to later calls without rebuilding the client.
 */
package com.software.network

import android.text.TextUtils

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ApiSource {

    companion object {
        var baseUrl: String = ""

        @JvmField
        var callAdapterInstance: CallAdapterApiService? = null

        var sTOKEN: String = ""
        var sUSER_AGENT: String = ""

        val httpLoggingInterceptor: LoggingInterceptor =
                LoggingInterceptor.Builder().setLevel(Level.NONE).build() // 网络请求日志拦截器
        var mTokenInterceptor: Interceptor = object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest: Request = chain.request()
                // With an empty token the request passes unchanged, keeping its original
                // User-Agent as well.
                if (TextUtils.isEmpty(sTOKEN)) {
                    return chain.proceed(originalRequest)
                }
                // Removing the header before adding it makes the custom agent replace the old
                // value rather than sit beside it.
                val request: Request = originalRequest.newBuilder()
                        .header("X-Auth-Token", sTOKEN)
                        .removeHeader("User-Agent").addHeader("User-Agent", sUSER_AGENT.trim())
                        .build()
                return chain.proceed(request)
            }
        }
        /**
         * The logging interceptor comes first, so it sees requests before the token headers are
         * attached; at Level.NONE it logs nothing.
         */
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor) // 日志拦截器放首位
                .addInterceptor(mTokenInterceptor)
    }
}
