/*
 * Carries one ALL_CHAT text message, with its message ID, chat ID and text, filled from a received
 * GMText and turned back into a GMMessage by toSerializableData.
 */
package com.taldera.atak.data;

import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMText;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

public class GTAllChatRoomData extends GTBaseData {

    /**
     * This field is separate from the private messageId in GTBaseData. getPayloadHeader puts the
     * base field in the header, so this value travels only inside GMText.
     */
    String messageId;
    int chatId;
    String message;
    protected long partialUid;
    protected boolean isUidLowerCase;

    GTAllChatRoomData() throws InstantiationException {

    }

    GTAllChatRoomData(GMAtakHeader header, GMText gmText) {
        super(header);
        messageId = gmText.getMessageId();
        chatId = gmText.getChatId();
        message = gmText.getText();
    }

    @Override
    public GMMessage toSerializableData() {

        // The header gets its sender GID only when encryption, key exchange or extended logging
        // applies.
        GMAtakHeader header = super.getPayloadHeader(GMAtakMessageType.ALL_CHAT);

        GMText text = new GMText(messageId, chatId, message, null);

        return new GMMessage(header,
                text);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Appends this class's fields after the base lines for timestamp, sender GID and call
        // sign.
        return super.toString() + "\n" + "GTAllChatRoomData{" +
                "messageId='" + messageId + '\'' +
                ", chatId=" + chatId +
                ", message='" + message + '\'' +
                ", partialUid=" + partialUid +
                ", isUidLowerCase=" + isUidLowerCase +
                '}';
    }
}
