/*
 * Wraps the GoKit HTTP service in four callback-style calls: fetching config JSON, checking
 * deployment-mode status, listing available mission packs and downloading one mission pack. Each
 * public method passes an asynchronous Retrofit enqueue to executeRequest and reports back through
 * the listener it is given, not through a return value. Error responses and transport failures
 * both go to the listener's failure method with a message and a status code. The service used by
 * all four calls is created once per controller instance from ApiServiceFactory with the GOKIT
 * service type.
 */
package com.taldera.modules.portal.gokit

import com.taldera.android.sdk.logs.Logger
import com.taldera.modules.portal.ApiServiceFactory
import com.taldera.modules.portal.executeRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GoKitConfigController {

    /**
     * The success text is the whole response body read as a string.
     */
    interface OnConfigListener {
        fun onConfigSuccess(response: String)
        fun onConfigFailure(message: String?, statusCode: Int)
    }

    interface OnGoKitConnectionCheckListener {
        fun onSuccessGoKitListenerSuccess(response: String)
        fun onSuccessGoKitListenerFailure(message: String?, statusCode: Int)
    }

    /**
     * Success receives the entries under the mission_packs key of the listing JSON.
     */
    interface AvailableMissionPackListener {
        fun onMissionPackListRetrieved(missionPackJsonString: List<String>)
        fun onMissionPackListRetrievalFailed(message: String?, statusCode: Int)
    }

    /**
     * Success receives the whole Response rather than its body, so the receiver can use the
     * headers too, and it has to read and close the streamed body itself.
     */
    interface MissionPackDownloadListener {
        fun onMissionPackDownloaded(response: Response<ResponseBody>?)
        fun onMissionPackDownloadFailed(message: String?, statusCode: Int)
    }


    // region Constants
    companion object {
        /**
         * These must stay compile-time constants because GoKitConfigService uses them as
         * annotation arguments.
         */
        const val GOKIT_CONFIG_ENDPOINT = "/retrieve_config_info"
        const val GOKIT_RETRIVE_MISSION_PACK_LISTING = "/retrieve-mission-pack-listing"
        /**
         * Ends with a slash because getMissionPackFileFromGoKit appends the file name straight
         * after it.
         */
        const val GOKIT_RETRIVE_MISSION_PACK = "/retrieve-mission-pack/"
        const val GOKIT_DEPLOYMENT_STATUS_CHECK = "/deployment-mode-status"
        /**
         * Gson maps this key onto MissionPackAvailableResponse.missionPackNames.
         */
        const val KEY_MISSION_PACKS = "mission_packs"
    }

    // endregion

    // region Private Variables
    private val goKitConfigService: GoKitConfigService = ApiServiceFactory.createApiService(ApiServiceFactory.ServiceType.GOKIT) as GoKitConfigService

    private var isConnected = false

    // endregion

    fun getConfigFileAsJsonFromGoKit(configListener: OnConfigListener) {
        executeRequest {
            // enqueue returns at once, and the callbacks below run later, when the request
            // completes or fails.
            goKitConfigService.getConfigFromGoKitAsJson().enqueue(object : Callback<ResponseBody> { //Get the config from the GoKit
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        // string() reads the entire body into memory and closes it, so the body
                        // cannot be read a second time.
                        val responseString = response.body()?.let {
                            it.string()
                        } ?: run {
                            Logger.w("No response data")
                            return
                        }

                        configListener.onConfigSuccess(responseString)
                    } else {
                        configListener.onConfigFailure(response.message(), response.code())
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    configListener.onConfigFailure(t.message, 409)
                }
            })
        }
    }

    fun checkGoKitConnection(listener:OnGoKitConnectionCheckListener){
        executeRequest {
            goKitConfigService.checkGoKitConnection().enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        // Same body handling as the config call: the text is read in full before
                        // it is passed on.
                        val responseString = response.body()?.let {
                            it.string()
                        } ?: run {
                            Logger.w("No response data")
                            return
                        }
                        listener.onSuccessGoKitListenerSuccess(responseString)
                    } else {
                        listener.onSuccessGoKitListenerFailure(response.message(), 409)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    listener.onSuccessGoKitListenerFailure(t.message, 409)
                }
            })
        }
    }

    fun getAvailableMissionPacksFromGoKit(availableMissionPackListener: AvailableMissionPackListener) {
        executeRequest {
            goKitConfigService.fetchAvailableMissionPackFromGoKitAsFile().enqueue(object : Callback<MissionPackAvailableResponse> {
                override fun onResponse(call: Call<MissionPackAvailableResponse>, response: Response<MissionPackAvailableResponse>) {
                    if (response.isSuccessful) {
                        // Retrofit gives a null body for responses such as 204, so in that case
                        // the failure method receives a 2xx code.
                        val avilableMissionPacks = response.body() ?: run {
                            availableMissionPackListener.onMissionPackListRetrievalFailed(response.message(), response.code())
                            return
                        }
                        // If the JSON has no mission_packs key, the failure method is called. An
                        // empty list is still passed on.
                        avilableMissionPacks.missionPackNames?.let { zipFilePaths ->
                            availableMissionPackListener.onMissionPackListRetrieved(zipFilePaths)
                        } ?: availableMissionPackListener.onMissionPackListRetrievalFailed(response.message(), response.code())
                    } else {
                        availableMissionPackListener.onMissionPackListRetrievalFailed(response.message(), response.code())
                    }
                }

                override fun onFailure(call: Call<MissionPackAvailableResponse>, t: Throwable) {
                    availableMissionPackListener.onMissionPackListRetrievalFailed(t.message, 409)

                }
            })
        }
    }

    fun getMissionPackFileFromGoKit(missionPackFileName : String,missionPackDownloadListener: MissionPackDownloadListener){
        val spaceRegex = Regex("[ ]")
        // Only spaces are encoded; for example, "pack 1.zip" becomes
        // "/retrieve-mission-pack/pack%201.zip", and any other reserved character is passed
        // through unchanged.
        val fileName = GOKIT_RETRIVE_MISSION_PACK + missionPackFileName.replace(spaceRegex,"%20")

        executeRequest {
            goKitConfigService.getMissionPackFromGoKitAsFile(fileName)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful){
                            // Only the presence of a body is checked here; it is not read, so the
                            // listener is the one that consumes it.
                            response.body()?.let {
                                missionPackDownloadListener.onMissionPackDownloaded(response)

                            } ?: run {
                                missionPackDownloadListener.onMissionPackDownloadFailed(response.message(), response.code())
                            }
                        } else {
                            missionPackDownloadListener.onMissionPackDownloadFailed(response.message(), response.code())
                        }
                    }
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        missionPackDownloadListener.onMissionPackDownloadFailed(t.message, 409)
                    }
                })
        }
    }
}
