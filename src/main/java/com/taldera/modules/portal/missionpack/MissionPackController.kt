/*
 * Turns the two mission pack endpoints of MissionPackService into listener callbacks. Each suspend
 * function awaits one Retrofit Response and then calls exactly one of its listener's two methods:
 * success with the parsed list or the raw response, or failure with the HTTP message and code. The
 * companion constants are the request paths that the service's annotations read, so they must stay
 * compile-time constants.
 */
package com.taldera.modules.portal.missionpack

import okhttp3.ResponseBody
import retrofit2.Response

import com.taldera.modules.portal.ApiServiceFactory
import com.taldera.modules.portal.gokit.MissionPack

class MissionPackController {

    /**
     * The service is obtained once, when the controller is constructed. If the factory returns
     * some other type, the cast throws ClassCastException.
     */
    private val missionPackService: MissionPackService = ApiServiceFactory.createApiService(ApiServiceFactory.ServiceType.MISSION_PACK) as MissionPackService

    /**
     * The listener is called inside this suspend function, so it runs on whatever coroutine
     * context the caller uses.
     */
    suspend fun getAvailableMissionPacksFromGoKit(listener: AvailableMissionPackListener) {
        val response = missionPackService.fetchAvailableMissionPackFromGoKitAsFile()

        // The failure callback runs both when isSuccessful is false and when body() is null, with the
        // same message() and code() arguments.
        if (response.isSuccessful) {
            response.body()?.let {
                listener.onMissionPackListRetrieved(it)
            } ?: run {
                listener.onMissionPackListRetrievalFailed(response.message(), response.code())
            }
        } else {
            listener.onMissionPackListRetrievalFailed(response.message(), response.code())
        }
    }

    /**
     * filename is sent as the "filename" query parameter. It is added to a path that already has
     * type=mission_pack, so the request carries both parameters.
     */
    suspend fun getMissionPackFileFromGoKit(filename: String, listener: MissionPackDownloadListener) {
        val response = missionPackService.getMissionPackFromGoKitAsFile(filename)

        if (response.isSuccessful) {
            response.body()?.let {
                // The listener gets the whole response, not body(), so it reads the file body from
                // the response itself.
                listener.onMissionPackDownloaded(response)
            } ?: run {
                listener.onMissionPackDownloadFailed(response.message(), response.code())
            }
        } else {
            listener.onMissionPackDownloadFailed(response.message(), response.code())
        }
    }

    interface AvailableMissionPackListener {
        fun onMissionPackListRetrieved(missionPackJsonString: List<MissionPack>)
        fun onMissionPackListRetrievalFailed(message: String?, statusCode: Int)
    }

    interface MissionPackDownloadListener {
        fun onMissionPackDownloaded(apiResponse: Response<ResponseBody>)
        fun onMissionPackDownloadFailed(message: String?, statusCode: Int)
    }

    companion object {
        const val GOKIT_FETCH_MISSION_PACK_LISTING = "/api/v2/mission-packs"
        const val GOKIT_FETCH_MISSION_PACK = "/api/v2/files?type=mission_pack"
    }
}
