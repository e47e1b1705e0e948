/*
 * Carries one gid string as a data class whose equality compares gid.
 */
package com.taldera.modules.portal.proconfig

data class UpdateGidRequest(
        val gid: String
)
