/*
 * Each call builds an auth header from the access token inside executeRequest, enqueues a Retrofit
 * call on the CONFIG service, and routes the outcome to one listener method. The config fetch
 * counts only the SUCCESS code as success and reports other responses with their raw status code.
 * The GID push accepts any 2xx response and maps failing statuses to a PortalResponse.
 */
package com.taldera.modules.portal.proconfig

import com.taldera.android.sdk.logs.Logger
import com.taldera.modules.portal.ApiServiceFactory
import com.taldera.modules.portal.PortalResponse
import com.taldera.modules.portal.executeRequest
import com.taldera.modules.portal.helpers.PortalUrlHelper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the user's pro configuration from the portal and pushes the user's GID to it. Results
 * reach the caller only through the listener passed in.
 */
class UserSettingController {

    interface OnConfigListener {
        fun onConfigSuccess(response: String)
        fun onConfigFailure(message: String?, statusCode: Int)
    }

    interface OnSetGidListener {
        /**
         * @param response the raw JSON answer of the portal, or null when it sent no body.
         */
        fun onSetSuccess(response: String?)
        fun onSetFailure(message: String?, portalResponse: PortalResponse)
    }

    /**
     * Created once per controller. The cast needs the factory to return a UserSettingService for
     * the CONFIG type, or constructing the controller throws ClassCastException.
     */
    private val userSettingService = ApiServiceFactory.createApiService(ApiServiceFactory.ServiceType.CONFIG) as UserSettingService

    fun getConfigFileAsJson(accessToken: String, configListener: OnConfigListener) {
        executeRequest {
            val authHeader = PortalUrlHelper().createAndGetAuthHeader(accessToken)

            userSettingService.getConfigAsJson(authHeader).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.code() == PortalResponse.SUCCESS.code) {
                        // A success with no body only logs a warning and returns from onResponse,
                        // so neither listener method is called.
                        val responseString = response.body()?.string() ?: run {
                            Logger.w("No response data")
                            return
                        }
                        configListener.onConfigSuccess(responseString)
                    } else {
                        // A 401 tells the callers to refresh the access token.
                        configListener.onConfigFailure(response.message(), response.code())
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Network or conversion errors report PortalResponse.FAILURE's code in place
                    // of an HTTP status.
                    configListener.onConfigFailure(t.message, PortalResponse.FAILURE.code)
                }
            })
        }
    }

    fun sendAndSetGid(accessToken: String, gid: Long, setGidListener: OnSetGidListener) {
        executeRequest {
            val authHeader = PortalUrlHelper().createAndGetAuthHeader(accessToken)

            // The GID is sent as its decimal string, so 42 becomes "42".
            userSettingService.setGid(authHeader, UpdateGidRequest(gid.toString())).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        setGidListener.onSetSuccess(response.body()?.string())
                    } else {
                        // Status codes that PortalResponse.from does not recognise fall back to
                        // BAD_REQUEST, so onSetFailure gets a non-null PortalResponse on this
                        // path.
                        setGidListener.onSetFailure(response.message(), PortalResponse.from(response.code())
                                ?: PortalResponse.BAD_REQUEST)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    setGidListener.onSetFailure(t.message, PortalResponse.FAILURE)
                }
            })
        }
    }
}
