/*
 * Wraps a network call so connection failures and timeouts are logged through Logger instead of
 * thrown, while any other exception still reaches the caller. Both wrappers catch the same three
 * types; the suspend form lets the block call suspending functions, and crossinline forbids
 * non-local returns from it.
 */
package com.taldera.modules.portal

import com.taldera.android.sdk.logs.Logger

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

inline fun executeRequest(request: () -> Unit) {
    try {
        request()
    }
    catch (connectException: ConnectException) {
        Logger.e(connectException.message)
    }
    catch (socketTimeoutException: SocketTimeoutException) {
        Logger.e(socketTimeoutException.message)
    }
    catch (timeoutException: TimeoutException) {
        Logger.e(timeoutException.message)
    }
}

suspend inline fun executeSuspendableRequest(crossinline request: suspend () -> Unit) {
    try {
        request()
    }
    catch (connectException: ConnectException) {
        Logger.e(connectException.message)
    }
    catch (socketTimeoutException: SocketTimeoutException) {
        Logger.e(socketTimeoutException.message)
    }
    catch (timeoutException: TimeoutException) {
        Logger.e(timeoutException.message)
    }
}
