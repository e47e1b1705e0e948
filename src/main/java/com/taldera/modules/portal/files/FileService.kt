/*
 * Describes a Retrofit request that downloads a portal file as a streamed body, choosing the file
 * by type and file name query parameters and sending the caller's Authorization header.
 */
package com.taldera.modules.portal.files

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Interface that defines portal requests for downloading files
 */
interface FileService {

    /**
     * Streaming leaves the body unbuffered, so the caller reads it from the ResponseBody.
     */
    @GET(ENDPOINT_FILES)
    @Headers("Accept: application/json", "Content-Type: application/json")
    @Streaming
    fun getFile(@Header("Authorization") token: String?,
                @Query(KEY_TYPE) type: String?,
                @Query(KEY_FILENAME) fileName: String?): Call<ResponseBody?>

    /**
     * Constants
     */
    companion object {
        const val KEY_TYPE = "type"
        const val KEY_FILENAME = "filename"
        const val ENDPOINT_FILES = "files"
    }
}
