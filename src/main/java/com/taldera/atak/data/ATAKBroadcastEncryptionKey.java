/*
 * Holds one broadcast encryption key, either received in a broadcast QR message or built from
 * stored values, and converts it to and from a GMMessage and a JSON list. The receiving
 * constructor rebuilds the raw QR bytes from the message plus the sender GID and keeps them
 * hex-encoded in keySharingContent. toSerializableData later decodes that field and splits it back
 * into name, UUID counter, salt, IV counter and key data. Lists of keys round-trip as JSON through
 * one shared static Gson.
 */
package com.taldera.atak.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldera.android.sdk.utils.ByteUtils;
import com.taldera.android.sdk.utils.GIDUtils;
import com.taldera.modules.encryption.algorithm.BroadcastKeySharing;
import com.taldera.modules.encryption.algorithm.BroadcastQRData;
import com.taldera.modules.encryption.algorithm.IVGenerator;
import com.taldera.modules.messaging.atak.GMMessage;
import com.taldera.modules.messaging.atak.content.GMBroadcastQr;
import com.taldera.modules.messaging.atak.data.GMAtakMessageType;
import com.taldera.modules.messaging.atak.header.GMAtakHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * ATAK data container for {@link com.taldera.modules.messaging.atak.GMMessage} of the message type
 * {@link GMAtakMessageType#BROADCAST_QR_DATA}
 */
public class ATAKBroadcastEncryptionKey extends GTBaseData {

    /**
     * Gson instances are thread-safe, so both static converters share this one.
     */
    private static Gson gson = new Gson();

    private String keyName;
    private String keyUUID;
    private String pincode;
    private String keySharingContent;
    private boolean isSelectedForEncryption;
    private boolean isMyKey;
    private String keyGenerationTime;

    /**
     * Leaves every field at its default. Gson uses a no-argument constructor, when one exists,
     * while filling list entries in convertJsonStringToObject.
     */
    public ATAKBroadcastEncryptionKey() {

    }

    /**
     * Name and UUID are read from the restored bytes, not from broadcastQr directly. The pincode,
     * both flags and keyGenerationTime stay null or false.
     */
    public ATAKBroadcastEncryptionKey(GMAtakHeader header, GMBroadcastQr broadcastQr, long senderGid) {
        super(header);
        // This must run first, because each of the three assignments below reads rawQRData.
        byte[] rawQRData = restoreQRData(broadcastQr, senderGid);
        this.keyName = BroadcastKeySharing.convertByteArrayToKeyName(BroadcastKeySharing.retrieveKeyName(rawQRData));
        this.keyUUID = ByteUtils.INSTANCE.bytesToHexString(BroadcastKeySharing.retrieveKeyUUID(rawQRData));
        this.keySharingContent = ByteUtils.INSTANCE.bytesToHexString(rawQRData);
    }

    /**
     * Every field comes from the caller unchecked. The date is stored as given, without parsing.
     */
    public ATAKBroadcastEncryptionKey(String keyName,
                               String keyUUID,
                               String pinCode,
                               String keySharingContent,
                               boolean isSelectedForEncryption,
                               boolean isMyKey,
                               String date) {
        this.keyName = keyName;
        this.keyUUID = keyUUID;
        this.pincode = pinCode;
        this.isSelectedForEncryption = isSelectedForEncryption;
        this.isMyKey = isMyKey;
        this.keySharingContent = keySharingContent;
        this.keyGenerationTime = date;
    }

    /**
     * Appends the little-endian bytes of the hashed GID to the message UUID to form the derivation
     * key, and concatenates the message IV with the same GID. The result therefore depends on gid,
     * which must be the sender's for the rebuilt data to match what was shared.
     */
    private byte[] restoreQRData(GMBroadcastQr broadcastQR, long gid) {
        byte[] keySharingId = ByteUtils.INSTANCE.shortToLittleEndianBytes(GIDUtils.INSTANCE.hashGid(gid));
        byte[] fullDerivationKey = ArraysKt.plus(broadcastQR.getUuid(), keySharingId);

        byte[] iv = IVGenerator.INSTANCE.concatenateIV(broadcastQR.getIv(), gid).getIV();
        BroadcastQRData qrData = new BroadcastQRData(broadcastQR.getName(),
                fullDerivationKey, broadcastQR.getSalt(),
                iv, broadcastQR.getKeyData());

        return qrData.convertToRawQRData();
    }

    public String getKeyGenerationTime() {
        return keyGenerationTime;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getKeyUUID() {
        return keyUUID;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setKeySharingContent(String keySharingContent) {
        this.keySharingContent = keySharingContent;
    }

    public String getKeySharingContent() {
        return keySharingContent;
    }

    public boolean isSelectedForEncryption() {
        return isSelectedForEncryption;
    }

    public boolean isMyKey() {
        return isMyKey;
    }

    public static String convertKeyDataToJsonString(List<ATAKBroadcastEncryptionKey> keyDataList) {
        return gson.toJson(keyDataList);
    }

    public static List<ATAKBroadcastEncryptionKey> convertJsonStringToObject(String keyDataListJsonString) {
        // An empty string yields null, not an empty list, so callers must check for null. A null
        // argument throws NullPointerException at isEmpty.
        if (!keyDataListJsonString.isEmpty()) {
            // The anonymous TypeToken subclass keeps the ArrayList element type, which erasure
            // would otherwise drop, so Gson builds ATAKBroadcastEncryptionKey entries.
            Type type = new TypeToken<ArrayList<ATAKBroadcastEncryptionKey>>(){}.getType();
            return gson.fromJson(keyDataListJsonString , type);
        }
        return null;
    }

    @Override
    public GMMessage toSerializableData() {
        // The header type BROADCAST_QR_DATA makes getPayloadHeader fill in the sender GID even
        // when encryption is off, and updateForEncryption never sets encryption parameters on this
        // class.
        GMAtakHeader header = super.getPayloadHeader(GMAtakMessageType.BROADCAST_QR_DATA);
        // keySharingContent must be the hex of the raw QR data, as the receiving constructor
        // stores it.
        byte[] keyData = ByteUtils.INSTANCE.hexStringToByteArray(keySharingContent);

        // Only the UUID and IV counters are sent; on receipt, restoreQRData extends them again
        // with the sender GID.
        GMBroadcastQr gmBroadcastQr = new GMBroadcastQr(BroadcastKeySharing.retrieveKeyName(keyData),
                BroadcastKeySharing.retrieveUUIDCounter(keyData), BroadcastKeySharing.retrievePBKSalt(keyData),
                BroadcastKeySharing.retrieveIVCounter(keyData), BroadcastKeySharing.retrieveKeyData(keyData));

        return new GMMessage(header,
                gmBroadcastQr);
    }
}
