package com.taldera.modules.portal.missionpack

import talvator.PluginTemplate.cxb
import talvator.PluginTemplate.deb

import com.taldera.modules.portal.ApiServiceFactory
import com.taldera.modules.portal.gokit.MissionPack

class MissionPackController {

    /**
     * The cast throws ClassCastException if the factory does not return a MissionPackService for
     * MISSION_PACK.
     */
    private val missionPackService: MissionPackService = ApiServiceFactory.createApiService(ApiServiceFactory.ServiceType.MISSION_PACK) as MissionPackService

    suspend fun getAvailableMissionPacksFromGoKit(listener: AvailableMissionPackListener) {
        val response = missionPackService.fetchAvailableMissionPackFromGoKitAsFile()

        // The failure callback runs both when e() is false and when f() is null, with the same c()
        // and b() arguments.
        if (response.e()) {
            response.f()?.let {
                listener.onMissionPackListRetrieved(it)
            } ?: run {
                listener.onMissionPackListRetrievalFailed(response.c(), response.b())
            }
        } else {
            listener.onMissionPackListRetrievalFailed(response.c(), response.b())
        }
    }

    suspend fun getMissionPackFileFromGoKit(filename: String, listener: MissionPackDownloadListener) {
        val response = missionPackService.getMissionPackFromGoKitAsFile(filename)

        if (response.e()) {
            response.f()?.let {
                // The listener gets the whole response, not f(), so it reads the file body from
                // the response itself.
                listener.onMissionPackDownloaded(response)
            } ?: run {
                listener.onMissionPackDownloadFailed(response.c(), response.b())
            }
        } else {
            listener.onMissionPackDownloadFailed(response.c(), response.b())
        }
    }

    interface AvailableMissionPackListener {
        fun onMissionPackListRetrieved(missionPackJsonString: List<MissionPack>)
        fun onMissionPackListRetrievalFailed(message: String?, statusCode: Int)
    }

    interface MissionPackDownloadListener {
        fun onMissionPackDownloaded(apiResponse: deb<cxb>)
        fun onMissionPackDownloadFailed(message: String?, statusCode: Int)
    }

    companion object {
        const val GOKIT_FETCH_MISSION_PACK_LISTING = "/api/v2/mission-packs"
        /**
         * This path already carries a query string.
         */
        const val GOKIT_FETCH_MISSION_PACK = "/api/v2/files?type=mission_pack"
    }
}
