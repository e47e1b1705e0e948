/*
 * Declares the Retrofit calls the controller makes to the GoKit, with paths taken from the
 * controller's constants.
 */
package com.taldera.modules.portal.gokit

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

internal interface GoKitConfigService {
    @Headers("Accept: application/json")
    @POST(GoKitConfigController.GOKIT_CONFIG_ENDPOINT)
    fun getConfigFromGoKitAsJson() : Call<ResponseBody>

    @Headers("Accept: application/json")
    @GET(GoKitConfigController.GOKIT_RETRIVE_MISSION_PACK_LISTING)
    fun fetchAvailableMissionPackFromGoKitAsFile(): Call<MissionPackAvailableResponse>

    @Headers("Accept: application/zip")
    @Streaming
    @GET
    fun getMissionPackFromGoKitAsFile(@Url missionPackFileName:String): Call<ResponseBody>

    @Headers("Accept: application/json")
    @GET(GoKitConfigController.GOKIT_DEPLOYMENT_STATUS_CHECK)
    fun checkGoKitConnection(): Call<ResponseBody>
}
