/*
 * Adapts a Kotlin function to Runnable, calling it once on each run().
 */
package com.taldera.android.sdk.session

internal class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function()
    }
}
