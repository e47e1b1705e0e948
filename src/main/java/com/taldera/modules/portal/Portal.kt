/*
 * Process-wide User-Agent holder, empty until init; UserAgentInterceptor reads it per request.
 */
package com.taldera.modules.portal

object Portal {
    var userAgent = String()
        private set

    fun init(userAgent: String) {
        this.userAgent = userAgent
    }
}
