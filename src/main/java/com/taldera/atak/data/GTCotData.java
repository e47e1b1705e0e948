/*
 * Base for CoT data: keeps the message's how value and truncates strings to 25 characters.
 */
package com.taldera.atak.data;

import com.taldera.modules.messaging.atak.content.GMCotMessage;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

public abstract class GTCotData extends GTBaseData {
    private static final int MAX_CHAR_LENGTH = 25;

    String how;

    GTCotData() {}

    GTCotData(GMAtakHeader header, GMCotMessage cotMessage) {
        super(header);
        how = cotMessage.getHow();
    }

    /**
     * A null argument throws NullPointerException; a 30-character string returns its first 25
     * characters.
     */
    protected String getLimitedString(String originalString) {
        return originalString.length() > MAX_CHAR_LENGTH ? originalString.substring(0, MAX_CHAR_LENGTH) : originalString;
    }
}
