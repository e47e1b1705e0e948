package com.taldera.android.sdk.session.messages

/**
 * Class that represents the additional information regarding the
 * [GTMessage] to be sent.
 */
data class GTMessageMetaData(

        /**
         * The type of message. See [GTMessageType] for more information.
         */
        val messageType: GTMessageType,

        /**
         * The destination of the message.
         */
        val destination: Long = 0,

        /**
         * Whether the message should be sent periodically.
         */
        val isPeriodic: Boolean = false,

        /**
         * The message priority.
         */
        val priority: GTMessagePriority = GTMessagePriority.NORMAL
)
