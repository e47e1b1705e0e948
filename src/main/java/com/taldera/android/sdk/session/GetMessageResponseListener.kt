/*
 * Reacts to a get-message reply for the command center: every reply clears its
 * shouldBlockNotificationGet flag, and a positive one does so only after the last message is
 * deleted.
 */
package com.taldera.android.sdk.session

import com.taldera.android.sdk.transport.responses.GTCommandResponseListener
import com.taldera.android.sdk.transport.responses.GTResponse
import com.taldera.android.sdk.transport.responses.GTResponseCode

class GetMessageResponseListener internal constructor(private val parent: GTCommandCenter,
        private val deleteLastMessage: () -> Unit) : GTCommandResponseListener {

    override fun onResponse(response: GTResponse) {
        when (response.responseCode) {

            GTResponseCode.POSITIVE -> parent.handler.post { this.onMessageResponse() }

            else -> parent.shouldBlockNotificationGet = false
        }
    }

    /**
     * Runs on the center's handler, so the block lasts until the deletion is done.
     */
    private fun onMessageResponse() {
        deleteLastMessage()
        parent.shouldBlockNotificationGet = false
    }
}
