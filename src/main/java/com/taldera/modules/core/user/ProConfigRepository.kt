/*
 * Refreshes the pro configuration using a token, and reports UNAUTHORIZED, FAILURE or SUCCESS.
 */
package com.taldera.modules.core.user

interface ProConfigRepository {
    suspend fun refreshProConfig(token: String = ""): RequestStatus

    enum class RequestStatus {
        UNAUTHORIZED,
        FAILURE,
        SUCCESS
    }
}
