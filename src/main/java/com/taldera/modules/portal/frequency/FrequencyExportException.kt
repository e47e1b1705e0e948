package com.taldera.modules.portal.frequency

/**
 * An exception class that may occur during exporting frequency data.
 */
class FrequencyExportException(message: String) : Exception(message)
