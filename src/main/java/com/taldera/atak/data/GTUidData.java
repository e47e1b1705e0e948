/*
 * Wraps a single CoT UID string and converts it to and from the messaging layer's GMUidData,
 * copying only the UID text in either direction.
 */
package com.taldera.atak.data;

import com.taldera.modules.messaging.atak.data.GMUidData;

/**
 * Contains information about a CoT UID field
 *
 */
public class GTUidData {
    private static final int IS_UID_MAC_ADDRESS = 1;
    private static final int IS_UID_LOWER_CASE = 2;
    private static final int IS_UID_NUMERIC = 4;
    private static final int IS_UID_USER_STRING = 8;

    private String uid;
    private long partialUid;
    private int uidInfo;

    public GTUidData(String uid) {
        setUid(uid);
    }

    /**
     * Reads the string straight from the GMUidData, bypassing setUid.
     */
    public GTUidData(GMUidData uid) {
        this.uid = uid.getUid();
    }

    public GMUidData toGmUid() {
        return new GMUidData(this.uid);
    }

    public String getUid() {
        return uid;
    }

    private void setUid(String uid) {
        this.uid = uid;
    }
}
