/*
 * Sends backhaul data to the backhaul service and maps the HTTP response to the success or failure
 * callback. The service is created once, when the object is first accessed. Each call adds the
 * Bearer prefix to the token, which is then sent as the Authorization header.
 */
package com.taldera.modules.portal.backhaul

import okhttp3.ResponseBody
import retrofit2.Response
import com.taldera.modules.portal.ApiServiceFactory
import com.taldera.modules.portal.executeSuspendableRequest

object BackhaulController {
    const val BACKHAUL_ENDPOINT = "backhaul"

    /**
     * The cast throws if the factory returns another type for BACKHAUL.
     */
    private val backhaulService: BackhaulService = ApiServiceFactory.createApiService(
        ApiServiceFactory.ServiceType.BACKHAUL
    ) as BackhaulService

    /**
     * Sends the backhaul data to the backhaul server and reports the outcome through the callbacks.
     */
    suspend fun sendAndSetBackHaulData(
        token: String,
        backhaulRequest: BackhaulRequest,
        onSuccess: () -> Unit,
        onFailure: (errorMessage: String, errorCode: Int) -> Unit
    ) {
        val jwtToken = "Bearer $token"

        executeSuspendableRequest(
            request = {
                val response: Response<ResponseBody> = backhaulService.sendAndSetBackhaulData(
                    token = jwtToken,
                    backhaulRequest = backhaulRequest
                )
                if (response.isSuccessful) {
                    onSuccess()
                } else {
                    // Non-2xx statuses pass the HTTP reason phrase and status code.
                    onFailure(
                        response.message(),
                        response.code()
                    )
                }
            }
        )
    }
}
