/*
 * Holds portal credentials; requestUserName joins username, a space, then organization.
 */
package com.taldera.modules.portal.auth

data class PortalUser(
    val organization: String,
    val username: String,
    val password: String
) {
    val requestUserName: String
        get() = "$username $organization"
}
