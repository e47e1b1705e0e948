/*
 * Lists onboarding modes, with helpers that return their names as strings and look a mode up by
 * ordinal.
 */
package com.taldera.modules.core.user

enum class OnboardingMode {
    MANUAL_FREQUENCY,
    OFFLINE_QR_SCAN,
    GOKIT,
    PORTAL;

    companion object {
        @JvmStatic
        fun getOnboardingMode(): List<String> {
            return values().map(OnboardingMode::toString)
        }

        /**
         * first{} throws NoSuchElementException when no ordinal matches, meaning any value outside
         * 0..3.
         */
        fun fromInt(value: Int) = OnboardingMode.values().first { it.ordinal == value }
    }
}
