/*
 * OkHttp interceptor that rebuilds each outgoing request with Portal.userAgent as its User-Agent,
 * replacing any value already set, then passes it on.
 */
package com.taldera.modules.portal

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent", Portal.userAgent)
                .build()
        return chain.proceed(requestWithUserAgent)
    }
}
