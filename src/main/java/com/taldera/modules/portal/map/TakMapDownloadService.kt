/*
 * Declares the Retrofit endpoints behind TakMapDownloadController: a map list call and a file
 * download, each in a portal form that takes an Authorization header and a GoKit form that takes
 * none. Both forms of each call use the same path constant from the controller.
 */
package com.taldera.modules.portal.map

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Streaming

import com.taldera.modules.portal.gokit.TakMap

interface TakMapDownloadService {

    @GET(TakMapDownloadController.FETCH_MAP_LIST)
    @Headers("Accept: application/json")
    suspend fun fetchAvailableMapsFromPortal(
        @Header("Authorization") authHeader: String
    ): Response<List<TakMap>>

    @GET(TakMapDownloadController.FETCH_MAP_LIST)
    @Headers("Accept: application/json")
    suspend fun fetchAvailableMapsFromGoKit(
    ): Response<List<TakMap>>

    @Streaming
    @GET(TakMapDownloadController.DOWNLOAD_MAP_FILE)
    suspend fun getMapFileFromPortal(
        @Header("Authorization") authHeader: String,
        @Query("filename") filename: String,
    ): Response<ResponseBody>

    @Streaming
    @GET(TakMapDownloadController.DOWNLOAD_MAP_FILE)
    suspend fun getMapFileFromGoKit(
        @Query("filename") filename: String,
    ): Response<ResponseBody>
}
