package com.taldera.modules.portal.firmware

/**
 * Response from the portal for firmware version info
 */
internal data class FirmwareVersionResponse(val build: String,
                                            val description: String)
