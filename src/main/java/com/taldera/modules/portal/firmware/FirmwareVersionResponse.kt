package com.taldera.modules.portal.firmware

/**
 * Response from the portal for firmware version info
 */
data class FirmwareVersionResponse(val build: String,
                                            val description: String)
