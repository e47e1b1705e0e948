package com.taldera.modules.portal.helpers

class PortalUrlHelper {

    companion object {
        const val DEFAULT_BASE_URL = "https://portal.vendor.example/api/v2/"
        const val DEFAULT_STAGING_URL = "https://portal-stage.vendorpro.example/api/v2/"
        const val DEFAULT_GOKIT_URL = "https://kit.vendor.example/"
        const val TWILLIO_BASE_URL = "https://scripts.vendor.example/production/scripts/"

        /**
         * Base URL of the portal API; the system property "portal.base.url" overrides the default.
         */
        @JvmStatic
        var baseUrl: String = System.getProperty("portal.base.url", DEFAULT_BASE_URL)
    }

    // Base URL of the portal API
    val portalBaseUrl: String
        get() = baseUrl

    // Create the Bearer string to be used as the Authorization header
    fun createAndGetAuthHeader(accessToken: String): String {
        // The token is inserted exactly as given, with no trimming or check.
        return  "Bearer $accessToken"
    }
}
