package com.taldera.android.sdk.session

/**
 * The order in which queued [GTCommand]s are written: REQUIRED first, VERY_LOW last.
 */
enum class QueuePriority {
    REQUIRED,
    HIGH,
    MEDIUM,
    LOW,
    VERY_LOW
}
