/*
 * Declares the Retrofit endpoints the controller calls: a JSON listing parsed into MissionPack
 * objects, and a zip download selected by file name.
 */
package com.taldera.modules.portal.missionpack

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Streaming

import com.taldera.modules.portal.gokit.MissionPack

interface MissionPackService {

    @GET(MissionPackController.GOKIT_FETCH_MISSION_PACK_LISTING)
    @Headers("Accept: application/json")
    suspend fun fetchAvailableMissionPackFromGoKitAsFile(): Response<List<MissionPack>>

    @GET(MissionPackController.GOKIT_FETCH_MISSION_PACK)
    @Headers("Accept: application/zip")
    @Streaming
    suspend fun getMissionPackFromGoKitAsFile(@Query("filename") filename: String): Response<ResponseBody>
}
