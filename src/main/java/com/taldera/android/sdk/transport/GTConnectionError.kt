package com.taldera.android.sdk.transport

/**
 * Class holding info concerning a connection error.
 */
data class GTConnectionError
/**
 * Creates a GTConnectionError with an optional error state and optional detail string.
 *
 * @param errorState  state of the error
 * @param detailString optional details of the error
 */
(
        /**
         * Field representing the state of the error.
         *
         * @return the state of the error
         */
        val errorState: GTConnectionErrorState? = null,

        /**
         * Field that provides further detail on the error.
         *
         * @return optional details of the error
         */
        val detailString: String? = null
)
