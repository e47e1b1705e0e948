/*
 * Declares two Retrofit requests on firmware portal paths kept in FirmwareController: a GET for
 * the active firmware version, typed as FirmwareVersionResponse, and a form-encoded POST that
 * streams a firmware file selected by version with an Authorization header.
 */
package com.taldera.modules.portal.firmware

import com.taldera.modules.portal.firmware.FirmwareController.Companion.FIRM_ACTIVE_VERSION_ENDPOINT
import com.taldera.modules.portal.firmware.FirmwareController.Companion.FIRM_VERSION_FILE_ENDPOINT
import com.taldera.modules.portal.firmware.FirmwareController.Companion.KEY_FIRM_FILE_VERSION
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Streaming

/**
 * Interface that defines portal requests for downloading and detecting new firmware
 */
interface FirmwareService {

    /**
     * The endpoint paths start with a slash, so Retrofit resolves them from the host root rather
     * than the base URL's path.
     */
    @GET(FIRM_ACTIVE_VERSION_ENDPOINT)
    fun getActiveFirmwareVersion(): Call<FirmwareVersionResponse?>?

    @FormUrlEncoded
    @POST(FIRM_VERSION_FILE_ENDPOINT)
    @Streaming
    fun getActiveFirmwareFile (@Header("Authorization") token: String?,
                               @Field(KEY_FIRM_FILE_VERSION) firmwareFileVersion: String?)
            : Call<ResponseBody?>?

    /**
     * Constants
     */
    companion object {
        const val ENDPOINT_FIRMWARE = "/firmware"
    }
}
