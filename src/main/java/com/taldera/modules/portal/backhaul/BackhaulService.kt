package com.taldera.modules.portal.backhaul

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface BackhaulService {
    /**
     * Sends the backhaul data as a JSON body to the backhaul endpoint.
     */
    @POST(BackhaulController.BACKHAUL_ENDPOINT)
    /**
     * Both headers declare JSON, for the body sent and the reply accepted.
     */
    @Headers("Accept: application/json", "Content-Type: application/json")
    /**
     * The token goes into the Authorization header exactly as given, so it must already include
     * the scheme prefix.
     */
    suspend fun sendAndSetBackhaulData(
        @Header("Authorization")
        token: String,
        @Body
        backhaulRequest: BackhaulRequest
    ): Response<ResponseBody>
}
