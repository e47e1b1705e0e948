package com.taldera.atak.data;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.managers.GTDiagnosticLogManager;
import com.taldera.atak.utils.EncryptionRespository;
import com.taldera.modules.core.user.UserDataStore;
import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.header.EncryptionParameters;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

/**
 * Abstract class of information to be stored and used inside of the GT tool. It may be initiated
 * from an instance of {@link GMAtakHeader} which is a part of
 * {@link com.taldera.modules.messaging.atak.GMMessage} instance for ATAK communication, and thus the
 * taldeRa mesh network.
 */
public abstract class GTBaseData {

    static final int UNIT_SECONDS = 0;
    private static final int MIN_TLV_SECTION_COUNT = 2;

    int dataType;

    private String uid;
    /**
     * <p>CoT Message specific values</p>
     */
    String callsign;
    long timestamp;
    private String messageId;

    protected long senderGid;

    protected GTUidData recipientUid;

    /**
     * Defaults to an empty UUID and zero-length IV, so isEncryptableMessage can call isValid on
     * objects built without a header.
     */
    private EncryptionParameters encryptionParameters = new EncryptionParameters("", new byte[0]);

    GTBaseData() {
    }

    GTBaseData(GMAtakHeader header) {
        this.timestamp = header.getTimestamp();
        this.uid = header.getObjectUid();
        this.callsign = header.getCallSign();
        this.senderGid = header.getSenderGid();
        this.encryptionParameters = header.getEncryptionParameters();

        // Wrapped only when present, so hasRecipientUid reports whether the header named a
        // recipient.
        if (header.getRecipientUid() != null) {
            this.recipientUid = new GTUidData(header.getRecipientUid());
        }
    }

    /**
     * Verifies if it is valid data which fulfills requirements to be displayed in GUI.
     *
     * @param string {@link String} value of data in question.
     * @return Information if it is valid or not.
     */
    static boolean isValidData(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * Getter of formatted outgoing message.
     *
     * @param gmAtakMessageType {@link GMAtakMessageType} of outgoing request.
     * @return {@link GMAtakHeader} for use of {@link com.taldera.modules.messaging.atak.GMMessage}
     * header.
     */
    protected GMAtakHeader getPayloadHeader(GMAtakMessageType gmAtakMessageType) {
        String recipientUid = null;
        if (this.recipientUid != null) {
            recipientUid = this.recipientUid.getUid();
        }

        // Stays 0 unless one of the conditions below holds. Key-exchange messages always carry the
        // real GID, because the receiving ATAKBroadcastEncryptionKey derives key material and the
        // IV from the sender GID.
        long senderGid = 0;

        if(EncryptionRespository.isEncryptionEnabled() || isKeyExchangeMessage(gmAtakMessageType) || GTDiagnosticLogManager.getInstance().getExtendedLoggingPreference()) {
            // Looked up per call from the current user's stored data, only when a GID is needed.
            UserDataStore userDataStore = new UserDataStore(TaldeRa.INSTANCE.getContext());
            senderGid = userDataStore.getCurrentUser().getGid();
        }

        return new GMAtakHeader(messageId, timestamp, senderGid, uid, recipientUid, callsign, gmAtakMessageType, encryptionParameters);
    }

    /**
     * Setter of ATAK messages identifier.
     *
     * @param messageId {@link String} value representing unique message ID.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Getter of ATAK messages identifier.
     *
     * @return {@link String} value representing unique message ID.
     */
    public String getMessageId() {
        // Never returns null. getPayloadHeader uses the raw field, which may still be null or
        // empty.
        return (messageId != null && !messageId.isEmpty()) ? messageId : "N/a";
    }

    /**
     * Setter of ATAK data timestamp.
     *
     * @param timestamp Value of the data timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Getter of ATAK data timestamp.
     *
     * @return Value of the data timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Getter of mesh networks sender GID for the {@link GTBaseData} instance.
     *
     * @return Sender GID.
     */
    public long getSenderGid() {
        return senderGid;
    }

    /**
     * Getter of ATAK data information about callsign of the sender of the data.
     *
     * @return {@link String} value representing senders callsign.
     */
    public String getCallsign() {
        return callsign;
    }

    /**
     * Information if ATAK data has an Unique Identifier present.
     *
     * @return {@link Boolean} value describing if ATAK data contains UID information.
     */
    public boolean hasUid() {
        return uid != null && !uid.isEmpty();
    }

    /**
     * Getter of unique identifier for the ATAK data instance.
     *
     * @return {@link String} value describing data UID.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Setter of unique identifier for the ATAK data instance.
     */
    protected void setUid(String uid) {
        this.uid = uid;
    }

    public boolean hasRecipientUid() {
        return recipientUid != null;
    }

    /**
     * Throws a NullPointerException when no recipient is set, so check hasRecipientUid first.
     */
    public String getRecipientUid() {
        return recipientUid.getUid();
    }

    public void setRecipientUid(String recipientUid) {
        this.recipientUid = new GTUidData(recipientUid);
    }

    /**
     * Does nothing when encryption is off. Key-sharing objects keep the parameters they already
     * have, so a key share is never marked with a session UUID and IV.
     */
    public void updateForEncryption(String uuid, byte[] iv) {
        if (EncryptionRespository.isEncryptionEnabled()) {
            if(!(this instanceof ATAKBroadcastEncryptionKey)) {
                encryptionParameters = new EncryptionParameters(uuid, iv);
            }
        }
    }

    public void updateTimestamp() {
        // Only fills in a missing timestamp; a timestamp above 0, such as one from a received
        // header, is kept.
        if(timestamp <= 0) {
            timestamp = System.currentTimeMillis();
        }
    }

    public boolean isEncryptableMessage() {
        return encryptionParameters.isValid();
    }

    public boolean isKeyExchangeMessage(GMAtakMessageType atakMessageType) {
        return atakMessageType == GMAtakMessageType.BROADCAST_QR_DATA;
    }

    /**
     * Getter of {@link String} describing the data type. For information about constants check
     * subclasses of {@link GTBaseData}.
     *
     * @param dataTypeCode Data type code presented as static {@link Integer}.
     * @return {@link String} value of data type.
     */
    public String getDataType(int dataTypeCode) {
        return GTDataTypes.getDataTypeName(dataTypeCode);
    }

    public abstract GMMessage toSerializableData();

    @Override
    public String toString() {
        return "Timestamp: " + timestamp + "\n" +
                "Sender GID: " + senderGid + "\n" +
                "Call sign: " + callsign + "\n";
    }
}
