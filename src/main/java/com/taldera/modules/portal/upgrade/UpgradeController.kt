/*
 * Asks the portal whether a pro device, identified by its serial number, can be upgraded, and
 * reports the answer through a listener. The controller builds its UpgradeService once, at
 * construction. Each check wraps an enqueued Retrofit call in executeRequest, so the result
 * arrives later in a callback. The HTTP status is mapped to a PortalResponse. Success hands the
 * body's upgradeable flag to the listener, while transport errors and every other status reach the
 * failure callback with a message and a code.
 */
package com.taldera.modules.portal.upgrade

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.taldera.modules.portal.ApiServiceFactory
import com.taldera.modules.portal.PortalResponse
import com.taldera.modules.portal.executeRequest

class UpgradeController {

    /**
     * Receives the outcome of a check: the flag on success, otherwise a possibly null message and
     * a status code.
     */
    interface OnProUpgradeListener {
        fun onProUpgradeable(upgradeable: Boolean)
        fun onProUpgradeRequestFailure(message: String?, statusCode: Int)
    }

    companion object {
        const val UPGRADE_ENDPOINT = "/device_upgrade"

        const val KEY_SERIAL_NUMBER = "serial_number"
    }

    /**
     * The factory result is cast to UpgradeService, so a factory returning another type for
     * UPGRADE makes construction of the controller throw.
     */
    private val upgradeService = ApiServiceFactory.createApiService(ApiServiceFactory.ServiceType.UPGRADE) as UpgradeService

    fun checkProDeviceIsUpgradeable(serialNumber: String, upgradeListener: OnProUpgradeListener) {
        executeRequest {
            upgradeService.checkIfProDeviceIsUpgradeable(serialNumber)
                    .enqueue(object : Callback<UpgradeableResponse> {
                        override fun onFailure(call: Call<UpgradeableResponse>, t: Throwable) {
                            // A call that produced no HTTP response is reported with a fixed 409
                            // and the throwable's message, which may be null.
                            upgradeListener.onProUpgradeRequestFailure(t.message, 409)
                        }

                        override fun onResponse(call: Call<UpgradeableResponse>, response: Response<UpgradeableResponse>) {
                            var responseEnum = PortalResponse.from(response.code())
                            // A code PortalResponse cannot map becomes BAD_REQUEST, which the
                            // else branch below reports as a failure.
                            if(responseEnum == null) {
                                responseEnum = PortalResponse.BAD_REQUEST
                            }

                            when (responseEnum) {

                                PortalResponse.SUCCESS -> {
                                    // Only this branch reads the response body; every other branch
                                    // uses just the status line.
                                    upgradeListener.onProUpgradeable(response.body()!!.upgradeable)
                                }

                                // Only these three codes reach onProUpgradeRequestFailure with
                                // their portal code; any other code is reported with the HTTP code.
                                PortalResponse.UNAUTHORIZED,
                                PortalResponse.INVALID_DATA,
                                PortalResponse.FILE_NOT_FOUND -> {
                                    upgradeListener.onProUpgradeRequestFailure(response.message(), responseEnum.code)
                                }

                                else -> {
                                    // Because response.code() is passed, a status that was coerced
                                    // to BAD_REQUEST above still reaches the listener as its
                                    // original number.
                                    upgradeListener.onProUpgradeRequestFailure(response.message(), response.code())
                                }

                            }
                        }

                    })
        }
    }
}
