package com.taldera.android.sdk.transport

/**
 * The kind of a [GTConnectionError]. No connector names one yet, so errors carry none.
 */
enum class GTConnectionErrorState
