/*
 * Models the reply to a password reset request as one success flag.
 */
package com.taldera.modules.portal.auth

internal data class PasswordResetResponse(val success: Boolean)
