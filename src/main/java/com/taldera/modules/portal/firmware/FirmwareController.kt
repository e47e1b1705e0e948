/*
 * Fetches a firmware file from the portal by name and hands its bytes or an error to a listener.
 * Both Retrofit services are created through ApiServiceFactory when the controller is built, and
 * getFirmwareFile uses the file service. It builds an auth header, queues a FIRMWARE-type file
 * request inside executeRequest, and the Retrofit callback reports the outcome to the listener.
 */
package com.taldera.modules.portal.firmware

import com.taldera.modules.portal.ApiServiceFactory
import com.taldera.modules.portal.PortalResponse
import com.taldera.modules.portal.executeRequest
import com.taldera.modules.portal.files.FileService
import com.taldera.modules.portal.files.FileType
import com.taldera.modules.portal.helpers.PortalUrlHelper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Controller for fetching firmware
 */
class FirmwareController {

    /**
     * The cast assumes the factory returns a FirmwareService for this type; any other object
     * throws ClassCastException when the controller is constructed.
     */
    private val firmwareService: FirmwareService = ApiServiceFactory.createApiService(
        ApiServiceFactory.ServiceType.FIRMWARE) as FirmwareService

    private val fileService: FileService =
        ApiServiceFactory.createApiService(ApiServiceFactory.ServiceType.FILE) as FileService

    fun getFirmwareFile(accessToken: String,
                        firmwareName: String,
                        firmwareFileListener: OnFirmwareFileListener) {
        executeRequest {
            val urlHelper = PortalUrlHelper()
            val authHeader = urlHelper.createAndGetAuthHeader(accessToken)

            val firmwareVersionFileCall = fileService.getFile(authHeader,
                                                              FileType.FIRMWARE.typeName,
                                                              firmwareName)

            firmwareVersionFileCall.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>,
                                        response: Response<ResponseBody?>) {
                    if (response.code() == PortalResponse.SUCCESS.code) {
                        // bytes() reads the whole streamed body into memory; a null body yields an
                        // empty array, which is still reported as success.
                        val fileData = response.body()?.bytes() ?: ByteArray(0)
                        firmwareFileListener.onFileRequestSuccess(fileData)

                    } else {
                        val message = response.message()
                        // A status that PortalResponse.from cannot map, where it returns null, is
                        // reported as BAD_REQUEST.
                        var responseCode = PortalResponse.from(response.code())
                        if (responseCode == null) {
                            responseCode = PortalResponse.BAD_REQUEST
                        }
                        firmwareFileListener.onFileRequestFailure(message, responseCode)
                    }
                }

                // Errors that leave no HTTP response are reported with PortalResponse.FAILURE and
                // the throwable's message, which may be null.
                override fun onFailure(call: Call<ResponseBody?>,
                                       t: Throwable) {
                    firmwareFileListener.onFileRequestFailure(t.message,
                                                              PortalResponse.FAILURE)
                }
            })
        }
    }

    /**
     * Interface to handle callback for firmware file request
     */
    interface OnFirmwareFileListener {
        fun onFileRequestSuccess(firmwareFileData: ByteArray)
        fun onFileRequestFailure(message: String?, portalResponse: PortalResponse)
    }


    /**
     * Constants
     */
    companion object {
        const val FIRM_ACTIVE_VERSION_ENDPOINT = "/api/active_firmware_version"
        const val FIRM_VERSION_FILE_ENDPOINT = "/api/retrieve_firmware_file"
        const val KEY_FIRM_FILE_VERSION = "firmware_file_version"
    }
}
