package com.taldera.modules.portal.frequency

/**
 * An exception class that may occur during importing frequency data.
 */
class FrequencyImportException : Exception {

    var error = FrequencyImportError.INVALID_DATA
        private set

    constructor(message : String) : super(message)

    constructor(message : String, error: FrequencyImportError) : super(message) {
        this.error = error
    }

}
