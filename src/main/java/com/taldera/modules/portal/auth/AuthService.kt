/*
 * Declares the Retrofit calls for the portal's token endpoint, password reset and logout. Both
 * token calls send form-encoded fields keyed by the constants below, reset sends a JSON body, and
 * logout sends only headers.
 */
package com.taldera.modules.portal.auth

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

internal interface AuthService {

    companion object {
        const val ERROR_NO_TOKENS_CACHED = "Missing a refresh token"

        /**
         * With its leading slash, Retrofit resolves this path from the host root, while the reset
         * and logout paths resolve relative to the base URL.
         */
        const val AUTH_ENDPOINT = "/oauth/token"
        const val RESET_PASSWORD_ENDPOINT = "user/password-reset"
        const val LOGOUT_ENDPOINT = "logout"

        const val KEY_USERNAME = "username"
        const val KEY_PASSWORD = "password"
        const val KEY_GRANT_TYPE = "grant_type"
        const val KEY_CLIENT_ID = "client_id"
        const val KEY_CLIENT_SECRET = "client_secret"
        const val KEY_GID = "gid"
        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_REFRESH_TOKEN = "refresh_token"
        const val KEY_EMAIL = "email"

        const val VALUE_GRANT_TYPE = "password"
        const val VALUE_CLIENT_ID = "YOUR_CLIENT_ID"
        const val VALUE_CLIENT_SECRET = "YOUR_CLIENT_SECRET"
    }

    /**
     * Each argument becomes one form field keyed by its annotation's constant, forming a
     * password-grant token request.
     */
    @FormUrlEncoded
    @POST(AUTH_ENDPOINT)
    fun authenticateUser(
            @Field(KEY_USERNAME) username: String,
            @Field(KEY_PASSWORD) password: String,
            @Field(KEY_CLIENT_ID) clientId: String,
            @Field(KEY_CLIENT_SECRET) clientSecret: String,
            @Field(KEY_GRANT_TYPE) grantType: String
    ): Call<AuthResponse>

    /**
     * Shares the login endpoint, so the server tells the two apart by grant_type, which the
     * controller sets to refresh_token.
     */
    @FormUrlEncoded
    @POST(AUTH_ENDPOINT)
    fun refreshAccessToken(
            @Field(KEY_GRANT_TYPE) grantType: String,
            @Field(KEY_CLIENT_ID) clientId: String,
            @Field(KEY_CLIENT_SECRET) clientSecret: String,
            @Field(KEY_REFRESH_TOKEN) refreshToken: String
    ): Call<AuthResponse>

    @Headers("Accept: application/json", "Content-Type: application/json")
    @PUT(RESET_PASSWORD_ENDPOINT)
    fun sendResetPasswordEmail(@Body request: ResetPwdRequest): Call<PasswordResetResponse>

    /**
     * Sends no body; the caller builds the full Authorization value, and the gid goes as its own
     * header.
     */
    @POST(LOGOUT_ENDPOINT)
    fun logout(@Header("Authorization") authHeader: String, @Header(KEY_GID) taldeRaId: String): Call<ResponseBody>
}
