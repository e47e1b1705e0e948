/*
 * Holds the token endpoint's JSON reply; Gson maps each snake_case name onto the matching property
 * for caching.
 */
package com.taldera.modules.portal.auth

import com.google.gson.annotations.SerializedName

internal data class AuthResponse(
        @SerializedName("token_type")
        val tokenType: String,
        @SerializedName("expires_in")
        val expiresIn: Long,
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("refresh_token")
        val refreshToken: String)
