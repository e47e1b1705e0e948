/*
 * Declares the Retrofit GET that sends the serial number as a query parameter to the upgrade
 * endpoint.
 */
package com.taldera.modules.portal.upgrade

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface UpgradeService {
    @GET(UpgradeController.UPGRADE_ENDPOINT)
    fun checkIfProDeviceIsUpgradeable(@Query(UpgradeController.KEY_SERIAL_NUMBER) serialNumber: String)
            : Call<UpgradeableResponse>
}
