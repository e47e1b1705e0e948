/*
 * Extends the all-room chat data with a conversation id, which is read from and written into a
 * GMText sent as INDIVIDUAL_CHAT. The id is kept as GTUidData and converted with toGmUid when
 * serialising.
 */
package com.taldera.atak.data;

import com.taldera.android.sdk.logs.Logger;
import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMText;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

public class GTIndividualChatData extends GTAllChatRoomData {

    private GTUidData conversationId;

    GTIndividualChatData() throws InstantiationException {
    }

    GTIndividualChatData(GMAtakHeader gmAtakHeader, GMText payloadChat) {
        super(gmAtakHeader, payloadChat);
        // The field is left null when the payload carries no conversation id.
        if (payloadChat.getConversationId() != null) {
            conversationId = new GTUidData(payloadChat.getConversationId());
        }
    }

    @Override
    public GMMessage toSerializableData() {
        GMAtakHeader gmAtakHeader = super.getPayloadHeader(GMAtakMessageType.INDIVIDUAL_CHAT);
        // Reuses the inherited message id, chat id and text, and adds the wrapped conversation id.
        GMText chatData = new GMText(messageId, chatId, message, conversationId.toGmUid());
        return new GMMessage(gmAtakHeader, chatData);
    }


    @Override
    public String getMessage() {
        return message;
    }

    /**
     * After logging, falls back to a single space when no id has been set, rather than returning
     * null.
     */
    public String getConversationId() {
        if (conversationId != null) {
            return conversationId.getUid();
        } else {
            Logger.d("conversationGid is Null");
            return " ";
        }
    }

    public void setConversationId(String conversationId) {
        this.conversationId = new GTUidData(conversationId);
    }

    @Override
    public String toString() {
        return super.toString() +
                "\nGTIndividualChatData{" + "conversationId=" + conversationId + '}';
    }
}
