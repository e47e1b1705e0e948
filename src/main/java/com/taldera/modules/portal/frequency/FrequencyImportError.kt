package com.taldera.modules.portal.frequency

/**
 * An enum class that indicates various errors that may occur from importing frequency data.
 */
enum class FrequencyImportError {

    INVALID_DATA,
    SEQUENCE_NUMBER_MISMATCH,
    SEQUENCE_ALREADY_PROCESSED,
    INVALID_PARSING_ERROR

}
