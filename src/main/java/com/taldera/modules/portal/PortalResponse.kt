/*
 * Maps portal HTTP status codes to named results. from returns the first match in declaration
 * order, so 404 gives FILE_NOT_FOUND, never DEVICE_NOT_WHITE_LISTED; unlisted codes give null.
 */
package com.taldera.modules.portal

enum class PortalResponse(val code: Int) {
    SUCCESS(code = 200),
    SUCCESSFUL_OPERATION(code = 204),
    BAD_REQUEST(code = 400),
    UNAUTHORIZED(code = 401),
    FILE_NOT_FOUND(code = 404),
    DEVICE_NOT_WHITE_LISTED(code = 404),
    INVALID_DATA(code = 422),
    FAILURE(code = 0);

    companion object {
        fun from(code: Int): PortalResponse? {
            for (portalResponse in values()) {
                if (portalResponse.code == code) {
                    return portalResponse
                }
            }
            return null
        }
    }
}
