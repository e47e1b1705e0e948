package com.taldera.modules.portal.auth

import android.content.Context
import com.taldera.modules.portal.ApiServiceFactory
import com.taldera.modules.portal.PortalResponse
import com.taldera.modules.portal.cache.PortalCache
import com.taldera.modules.portal.executeRequest
import com.taldera.modules.portal.helpers.PortalUrlHelper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AuthController(context: Context) {

    internal companion object {
        const val ERROR_NO_TOKENS_CACHED = "Missing a refresh token"

        const val KEY_REFRESH_TOKEN = "refresh_token"

        const val VALUE_GRANT_TYPE = "password"
        const val VALUE_CLIENT_ID = "YOUR_CLIENT_ID"
        const val VALUE_CLIENT_SECRET = "YOUR_CLIENT_SECRET"
    }

    private val userCache = PortalCache.ofType(context, PortalCache.CacheType.USER)
    private val authService = ApiServiceFactory.createApiService(ApiServiceFactory.ServiceType.AUTH) as AuthService

    /**
     * Authenticate a [PortalUser] as a valid user with provided credentials.
     * Store tokens on success.
     *
     * @param portalUser is the user to authenticate.
     * @param authListener is the [OnAuthListener] to be triggered back on result.
     */
    fun authenticate(portalUser: PortalUser, authListener: OnAuthListener) {
        executeRequest {
            authService.authenticateUser(
                    portalUser.requestUserName,
                    portalUser.password,
                    VALUE_CLIENT_ID,
                    VALUE_CLIENT_SECRET,
                    VALUE_GRANT_TYPE
            ).enqueue(object : Callback<AuthResponse> {

                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                    if (response.code() == PortalResponse.SUCCESS.code) {
                        // Tokens are cached before the listener is called, so a listener that
                        // reads the cache on success already sees the new tokens.
                        cacheUserAndTokens(portalUser, response.body()!!)
                        authListener.onAuthSuccess(response.body()!!.accessToken)
                    } else {
                        // Codes that PortalResponse cannot map are reported as BAD_REQUEST. The
                        // message may be empty.
                        authListener.onAuthFailure(response.message(), PortalResponse.from(response.code()) ?:
                            PortalResponse.BAD_REQUEST)
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    // No HTTP response was received, so this is reported as FAILURE. The
                    // throwable's message may be null.
                    authListener.onAuthFailure(t.message, PortalResponse.FAILURE)
                }
            })
        }
    }

    /**
     * Exchanges the cached refresh token for new tokens. Both the access token and the refresh
     * token are overwritten on success.
     */
    fun refreshAccessToken(refreshTokenListener: OnRefreshTokenListener) {

        // Do never send a refresh token request without tokens set in cache.
        if (!userCache.contains(PortalCache.CacheKey.USER_REFRESH_TOKEN)) {
            // Fails at once on the calling thread, and no request is made.
            refreshTokenListener.onRefreshFailure(ERROR_NO_TOKENS_CACHED, PortalResponse.UNAUTHORIZED)
            return
        }

        // We checked that there is a refresh token in cache, so it is secure to use the non-null operator.
        val userRefreshToken = userCache.getString(PortalCache.CacheKey.USER_REFRESH_TOKEN)

        executeRequest {
            // The "refresh_token" value is sent as the grant type, which selects the refresh flow
            // on the same endpoint used for login.
            authService.refreshAccessToken(
                    KEY_REFRESH_TOKEN,
                    VALUE_CLIENT_ID,
                    VALUE_CLIENT_SECRET,
                    userRefreshToken!!
            ).enqueue(object : Callback<AuthResponse> {

                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                    if (response.code() == PortalResponse.SUCCESS.code) {
                        // Only the tokens are replaced here. The cached organization and username
                        // are left as they are.
                        cacheTokens(response.body()!!)
                        refreshTokenListener.onRefreshSuccess(response.body()!!.accessToken)
                    } else {
                        refreshTokenListener.onRefreshFailure(response.message(), PortalResponse.from(response.code())
                                ?: PortalResponse.BAD_REQUEST)
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    refreshTokenListener.onRefreshFailure(t.message, PortalResponse.FAILURE)
                }
            })
        }
    }

    /**
     * The listener for the outcome of an authentication request.
     */
    internal interface OnAuthListener {

        /**
         * Provides user's access token as response to successful authentication.
         *
         * @param accessToken to be used for future requests.
         * To be stored on successful authentication only.
         */
        fun onAuthSuccess(accessToken: String)

        /**
         * Provides the failure message and the [PortalResponse] code with the failure response.
         *
         * @param message is the failure message to be handled accordingly.
         * @param portalResponse is the corresponding [PortalResponse] code of failure response.
         */
        fun onAuthFailure(message: String?, portalResponse: PortalResponse)
    }

    /**
     * The listener for the outcome of a refresh token request.
     */
    internal interface OnRefreshTokenListener {

        /**
         * Provides new access token as response to successful refresh token.
         *
         * @param newAccessToken is the new access token.
         */
        fun onRefreshSuccess(newAccessToken: String)

        /**
         * Provides the failure message and the [PortalResponse] code with the failure response.
         *
         * @param message is the failure message to be handled accordingly.
         * @param portalResponse is the corresponding [PortalResponse] code of failure response.
         */
        fun onRefreshFailure(message: String?, portalResponse: PortalResponse)
    }

    /**
     * Store authenticated user info and tokens.
     *
     * @param portalUser is the portal user who has just authenticated.
     * @param authResponse is the authentication response including tokens.
     */
    private fun cacheUserAndTokens(portalUser: PortalUser, authResponse: AuthResponse) {
        // User info is written before the tokens. Both are written only after a successful
        // authentication.
        cacheUser(portalUser)
        cacheTokens(authResponse)
    }

    /**
     * Store user info.
     *
     * @param portalUser is the portal user who has just authenticated.
     */
    private fun cacheUser(portalUser: PortalUser) {
        userCache.putString(PortalCache.CacheKey.USER_ORGANIZATION, portalUser.organization)
        userCache.putString(PortalCache.CacheKey.USER_USERNAME, portalUser.username)
    }

    /**
     * Store tokens.
     *
     * @param authResponse is the authentication response including tokens.
     */
    private fun cacheTokens(authResponse: AuthResponse) {
        // A refresh replaces the refresh token too, so the old one is not kept.
        userCache.putString(PortalCache.CacheKey.USER_ACCESS_TOKEN, authResponse.accessToken)
        userCache.putString(PortalCache.CacheKey.USER_REFRESH_TOKEN, authResponse.refreshToken)
    }

    fun sendResetPasswordEmail(email: String, resetPasswordListener: OnResetPasswordListener) {
        executeRequest {

            authService.sendResetPasswordEmail(ResetPwdRequest(email)).enqueue(object : Callback<PasswordResetResponse> {

                override fun onResponse(call: Call<PasswordResetResponse>, response: Response<PasswordResetResponse>) {
                    // Unmapped codes fall back to BAD_REQUEST, the same as in the other calls.
                    val portalResponse = PortalResponse.from(response.code()) ?: PortalResponse.BAD_REQUEST
                    when (portalResponse) {
                        // Success here is SUCCESSFUL_OPERATION, not the SUCCESS code checked by
                        // authenticate and refreshAccessToken.
                        PortalResponse.SUCCESSFUL_OPERATION ->
                            resetPasswordListener.onResetSuccess()
                        PortalResponse.UNAUTHORIZED, PortalResponse.INVALID_DATA, PortalResponse.FILE_NOT_FOUND ->
                            resetPasswordListener.onResetFailure(response.message(), portalResponse)
                        else ->
                            resetPasswordListener.onResetFailure(response.message(), portalResponse)
                    }
                }

                override fun onFailure(call: Call<PasswordResetResponse>, t: Throwable) {
                    resetPasswordListener.onResetFailure(t.message, PortalResponse.FAILURE)
                }
            })
        }
    }

    interface OnResetPasswordListener {

        fun onResetSuccess()

        fun onResetFailure(message: String?, portalResponse: PortalResponse)
    }

    /**
     * The listener is optional. Without one, the outcome of the logout is not reported anywhere.
     */
    fun logout(accessToken: String, gid: String, listener: OnLogoutListener? = null) {
        executeRequest {
            // The Authorization value is built from the access token. The gid goes in its own
            // header.
            val authHeader = PortalUrlHelper().createAndGetAuthHeader(accessToken)

            authService.logout(authHeader, gid).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    val portalResponse = PortalResponse.from(response.code()) ?: PortalResponse.BAD_REQUEST
                    when (portalResponse) {
                        PortalResponse.SUCCESSFUL_OPERATION ->
                            listener?.onLogoutSuccess()
                        PortalResponse.UNAUTHORIZED, PortalResponse.INVALID_DATA ->
                            listener?.onLogoutFailure(portalResponse)
                        else ->
                            listener?.onLogoutFailure(portalResponse)
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // Transport failures carry no message here, only FAILURE.
                    listener?.onLogoutFailure(PortalResponse.FAILURE)
                }
            })
        }
    }

    interface OnLogoutListener {

        fun onLogoutSuccess()

        fun onLogoutFailure(portalResponse: PortalResponse)
    }
}
