/*
 * Fetches the TAK map list and downloads map files through one of two TakMapDownloadService
 * instances, picked per call by fetchFromGoKit (default true). Each public method hands the
 * service's Response to a private handler that calls onSuccess with the body or onError with the
 * message and HTTP code.
 */
package com.taldera.modules.portal.map

import android.os.Bundle

import okhttp3.ResponseBody
import retrofit2.Response

import com.taldera.modules.portal.ApiServiceFactory
import com.taldera.modules.portal.gokit.TakMap

class TakMapDownloadController {

    /**
     * Built once, on the first portal call; the cast throws ClassCastException if the factory
     * returns another type.
     */
    private val takMapPortalService: TakMapDownloadService by lazy {
        ApiServiceFactory.createApiService(ApiServiceFactory.ServiceType.TAK_MAP,
            Bundle().apply {
                putBoolean(BUNDLE_KEY_FROM_GOKIT, false)
            }
        ) as TakMapDownloadService
    }

    /**
     * Differs from the portal service only by the true flag; each lazy property is built on its
     * own, so a source that is never used is never created.
     */
    private val takMapGokitService: TakMapDownloadService by lazy {
        ApiServiceFactory.createApiService(ApiServiceFactory.ServiceType.TAK_MAP,
            Bundle().apply {
                putBoolean(BUNDLE_KEY_FROM_GOKIT, true)
            }
        ) as TakMapDownloadService
    }

    suspend fun fetchAvailableMaps(
        accessToken: String,
        onSuccess: (List<TakMap>) -> Unit,
        onError: (String, Int) -> Unit,
        fetchFromGoKit: Boolean = true,
    ) {
        // Only the portal branch sends this header, so accessToken is ignored when fetchFromGoKit
        // is true.
        val authHeader = "Bearer $accessToken"

        if (!fetchFromGoKit) {
            val response =  takMapPortalService.fetchAvailableMapsFromPortal(authHeader)
            handleMapListResult(onSuccess, onError, response)
        } else {
            val response = takMapGokitService.fetchAvailableMapsFromGoKit()
            handleMapListResult(onSuccess, onError, response)
        }
    }

    suspend fun downloadMapFile(
        accessToken: String,
        filename: String,
        onSuccess: (ResponseBody) -> Unit,
        onError: (String, Int) -> Unit,
        fetchFromGoKit: Boolean = true,
    ) {
        val authHeader = "Bearer $accessToken"

        if (!fetchFromGoKit) {
            val response =  takMapPortalService.getMapFileFromPortal(authHeader, filename)
            handleMapDownloadResult(onSuccess, onError, response)
        } else {
            val response = takMapGokitService.getMapFileFromGoKit(filename)
            handleMapDownloadResult(onSuccess, onError, response)
        }
    }

    /**
     * onSuccess runs only when isSuccessful is true and body() is non-null. Every other case,
     * including a null body(), goes to onError with message() and code().
     */
    private fun handleMapListResult(
        onSuccess: (List<TakMap>) -> Unit,
        onError: (String, Int) -> Unit,
        response: Response<List<TakMap>>,
    ) {
        if (response.isSuccessful && response.body() != null) {
            onSuccess(response.body()!!)
        } else {
            onError(response.message(), response.code())
        }
    }

    /**
     * Same rule as handleMapListResult; the file body is passed on unread.
     */
    private fun handleMapDownloadResult(
        onSuccess: (ResponseBody) -> Unit,
        onError: (String, Int) -> Unit,
        resultCollector: Response<ResponseBody>,
    ) {
        if (resultCollector.isSuccessful && resultCollector.body() != null) {
            onSuccess(resultCollector.body()!!)
        } else {
            onError(resultCollector.message(), resultCollector.code())
        }
    }

    companion object {

        const val FETCH_MAP_LIST = "/api/v2/tak-maps"
        /**
         * Retrofit appends the filename query after type=tak_map, e.g.
         * /api/v2/files?type=tak_map&filename=a.zip; the leading slash makes both paths resolve
         * from the host root.
         */
        const val DOWNLOAD_MAP_FILE = "/api/v2/files?type=tak_map"

        /**
         * Bundle key carrying the Boolean that separates the two lazy services' ApiServiceFactory
         * requests.
         */
        const val BUNDLE_KEY_FROM_GOKIT = "BUNDLE_KEY_FROM_GOKIT"
    }
}
