package com.taldera.modules.portal.backhaul

import talvator.PluginTemplate.cxb
import talvator.PluginTemplate.deb
import talvator.PluginTemplate.del
import talvator.PluginTemplate.det
import talvator.PluginTemplate.dev
import talvator.PluginTemplate.dez

interface BackhaulService {
    /**
     * Sends the backhaul data as a JSON body to the backhaul endpoint.
     */
    @dez(
        a = BackhaulController.BACKHAUL_ENDPOINT
    )
    /**
     * Both headers declare JSON, for the body sent and the reply accepted.
     */
    @dev(
        a = [
            "Accept: application/json",
            "Content-Type: application/json"
        ]
    )
    /**
     * The token goes into the Authorization header exactly as given, so it must already include
     * the scheme prefix.
     */
    suspend fun sendAndSetBackhaulData(
        @det(
            a = "Authorization"
        )
        token: String,
        @del
        backhaulRequest: BackhaulRequest
    ): deb<cxb>
}
