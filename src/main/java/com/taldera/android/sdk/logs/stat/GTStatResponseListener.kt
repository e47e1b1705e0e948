package com.taldera.android.sdk.logs.stat

/**
 * Receives the reply to a stat command: the decoded values, or a failure without detail.
 */
interface GTStatResponseListener {
    fun onSuccess(statInfoResponse: StatInfoResponse)
    fun onFailure()
}
