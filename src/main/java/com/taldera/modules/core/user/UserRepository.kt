/*
 * Suspend-based contract for authenticating against a given portal server and sending
 * password-reset emails. It also stores and reads the current user, access token, onboarding mode,
 * whether onboarding finished, an emergency message and terms acceptance.
 */
package com.taldera.modules.core.user

interface UserRepository {

    /**
     * Takes credentials plus the server to use and returns a nullable string.
     */
    suspend fun authenticate(username: String, password: String, portalServer: String): String?
    suspend fun sendResetPasswordEmail(email: String): Boolean
    suspend fun save(user: User)
    suspend fun clear()
    suspend fun getCurrentUser(): User?
    suspend fun update(user: User)
    suspend fun isLoggedIn(): Boolean
    suspend fun getAccessToken(): String?
    suspend fun setAccessToken(accessToken: String?)
    suspend fun getOnboardingMode(): OnboardingMode?
    suspend fun setOnboardingMode(onboardingMode: OnboardingMode)
    suspend fun didFinishOnboarding(): Boolean
    suspend fun setFinishedOnboarding(didFinishOnboarding: Boolean)
    suspend fun setEmergencyMessage(emergencyMessage: String)
    suspend fun getEmergencyMessage(): String
    suspend fun setAcceptedTerms(acceptedTerms: Boolean)
    suspend fun didAcceptTerms(): Boolean

}
