/*
 * Rewrites each outgoing OkHttp request that carries a domain header, swapping the URL's scheme,
 * host and port for those parsed from ApiSource.baseUrl while keeping path and query. The marker
 * header is stripped before the rewritten request proceeds.
 */
package jp.co.prinonix.avatarfactory2.net

import com.software.network.ApiSource
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class ChangeBaseUrlInterceptor : Interceptor {

    companion object {
        // Both hosts follow the app's one base-URL setting (shipped as https://www.api-host.example/).
        private val BASE_URL get() = ApiSource.baseUrl
        private val NOW_BASE_URL get() = ApiSource.baseUrl
        private const val DOMAIN = "domain"
        private const val NOW_DOMAIN = "PI"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val oldHttpUrl = request.url
        val builder = request.newBuilder()

        val headers = request.headers(DOMAIN)
        if (headers != null && headers.isNotEmpty()) {
            // 头信息中有设置域名，则先把头信息中的 baseUrl 去除掉，再进行替换
            builder.removeHeader(DOMAIN)
            // Only the first value is used if the header repeats; removeHeader above drops every
            // copy.
            val headValue = headers[0]
            Timber.d("headValue: $headValue")
            val httpUrl = when (headValue) {
                NOW_DOMAIN -> NOW_BASE_URL.toHttpUrlOrNull()
                else -> BASE_URL.toHttpUrlOrNull()
            }

            // A null means the base URL did not parse, and the original request, header included,
            // is sent as is.
            if (httpUrl != null) {
                //重建新的HttpUrl，修改需要修改的 url 部分
                val newUrl = oldHttpUrl.newBuilder()
                    .scheme(httpUrl.scheme)
                    .host(httpUrl.host)
                    .port(httpUrl.port)
                    .build()
                return chain.proceed(builder.url(newUrl).build())
            }
        }

        return chain.proceed(request)
    }
}
