/*
 * Carries an error's domain string and numeric code, plus an optional resend message id or
 * extra-info text depending on which constructor built it. The companion object defines the
 * negative error codes and factory functions that pair each code with a fixed domain string.
 * toString formats the domain, the code and any extra info for display.
 */
package com.taldera.android.sdk.transport.responses

import java.util.Locale

/*
 * Class for errors coming out of the SDK
 */

class GTError {

    /** The domain of the GTError */
    private val domain: String

    /** The error code */
    val code: Int

    /** For resend requests that timeout, this is the corresponding messageID */
    var resendId: Int = 0
        /**
         * Stays 0 unless the resendId constructor is used, which among the factories here only
         * timeoutError does.
         */
        private set

    /** Extra info returned for more context of the error */
    private var extraInfo: String? = null

    constructor(domain: String, code: Int) {
        this.domain = domain
        this.code = code
    }

    constructor(domain: String, code: Int, resendId: Int) {
        this.domain = domain
        this.code = code
        this.resendId = resendId
    }

    /**
     * Only this constructor sets extraInfo; passing null here leaves toString on the shorter
     * format.
     */
    constructor(domain: String, code: Int, extraInfo: String?) {
        this.domain = domain
        this.code = code
        this.extraInfo = extraInfo
    }

    override fun toString(): String {
        // Locale.US keeps the rendering of the code the same under any device locale, e.g. domain
        // "com.taldeRa.nackError" with code -110 gives "Error: com.taldeRa.nackError Code: -110".
        return if (extraInfo == null) {
            String.format(Locale.US, "Error: %s Code: %d", domain, code)
        } else String.format(Locale.US, "Error: %s Code: %d Extra Info: %s", domain, code, extraInfo ?: "")

    }


    companion object {

        /*********************************************************
         * Error Constants
         *********************************************************/

        /**
         * taldeRaErrors Defines - Negative numbers are errors
         */
        const val INVALID_APP_TOKEN_CODE = -102
        /**
         * Codes are negative and not listed in numeric order, so check the whole list for a free
         * value before adding one.
         */
        const val FAILED_TO_PROCESS_COMMAND_CODE = -103
        const val INVALID_DATA_ERROR = -111
        const val HAS_NOT_SETUP_TALDERA_CODE = -104
        const val DATA_LENGTH_EXCEEDS_LIMITS_CODE = -105
        const val RESERVED_GID_CODE = -106
        const val GROUP_SECRET_NOT_FOUND_CODE = -107
        const val DATA_RATE_LIMIT_EXCEEDED = -108
        const val COMMAND_TIME_OUT_ERROR_CODE = -109
        const val NACK_ERROR = -110
        const val USER_GID_CODE = -112
        const val TALDERA_BUSY_CODE = -113

        fun invalidAppToken(): GTError {
            return GTError("com.taldeRa.InvalidAppToken", INVALID_APP_TOKEN_CODE)
        }

        fun taldeRaFailedToProcessCommand(): GTError {
            return GTError("com.taldeRa.taldeRaFailedToProcessCommand", FAILED_TO_PROCESS_COMMAND_CODE)
        }

        fun invalidDataError(): GTError {
            return GTError("com.taldeRa.invalidDataError", INVALID_DATA_ERROR)
        }

        fun hasNotSetupTaldera(): GTError {
            return GTError("com.taldeRa.hasNotSetGIDOnTaldeRa", HAS_NOT_SETUP_TALDERA_CODE)
        }

        /**
         * Error for a message whose payload exceeds the size limit.
         *
         * @param byteCount The size of the rejected message in bytes
         */
        fun dataLengthExceedsLimits(byteCount: Int): GTError {
            // The byte count is built into the extra info, so dataLengthExceedsLimits(300) prints
            // "... Extra Info: Payload Limit is 244 bytes. Your message was 300 bytes."; the 244
            // is text only and nothing here checks it.
            return GTError("com.taldeRa.messageDataLengthExceedsLimit", DATA_LENGTH_EXCEEDS_LIMITS_CODE, "Payload Limit is 244 bytes. Your message was $byteCount bytes.")
        }

        fun sendingMessageToReservedGID(): GTError {
            return GTError("com.taldeRa.destinationGIDIsReservedGID", RESERVED_GID_CODE)
        }

        fun sendingMessageToUserGID(): GTError {
            return GTError("com.taldeRa.destinationGIDIsSelf", USER_GID_CODE)
        }

        fun groupSecretNotFound(): GTError {
            return GTError("com.taldeRa.groupSecretNotFoundCantEncrypt", GROUP_SECRET_NOT_FOUND_CODE)
        }

        fun dataRateLimitExceeded(): GTError {
            // Because a non-null extra-info string is passed, toString for this error always uses
            // the longer format with an Extra Info part.
            return GTError("com.taldeRa.dataRateLimitExceeded", DATA_RATE_LIMIT_EXCEEDED, "nothin")
        }

        fun timeoutError(messageId: Int): GTError {
            // The Int argument selects the resendId constructor, so the timed-out message id can
            // be read through resendId while extraInfo stays null.
            return GTError("com.taldeRa.timeoutError", COMMAND_TIME_OUT_ERROR_CODE, messageId)
        }

        fun nackError(): GTError {
            return GTError("com.taldeRa.nackError", NACK_ERROR)
        }

        fun taldeRaBusyError(): GTError {
            return GTError("com.taldeRa.taldeRaBusyError", TALDERA_BUSY_CODE)
        }
    }
}
