/*
 * Wraps a single email string for a password reset request.
 */
package com.taldera.modules.portal.auth

data class ResetPwdRequest(val email: String)
