package com.taldera.modules.portal.proconfig

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Interface that defines portal requests for the user's pro configuration and GID. Both paths
 * are relative, so they resolve under the portal base URL.
 */
internal interface UserSettingService {

    /**
     * The pro configuration comes back as raw JSON text, which the callers parse themselves.
     */
    @GET(PRO_CONFIG_ENDPOINT)
    @Headers("Accept: application/json")
    fun getConfigAsJson(@Header("Authorization") authHeader: String): Call<ResponseBody>

    @POST(SET_GID_ENDPOINT)
    @Headers("Accept: application/json", "Content-Type: application/json")
    fun setGid(@Header("Authorization") authHeader: String,
               @Body request: UpdateGidRequest): Call<ResponseBody>

    companion object {
        const val PRO_CONFIG_ENDPOINT = "user/pro-config"
        const val SET_GID_ENDPOINT = "user/gid"
    }
}
