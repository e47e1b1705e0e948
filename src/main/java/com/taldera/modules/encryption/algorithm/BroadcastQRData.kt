/*
 * Groups five byte arrays and turns them into raw QR bytes through
 * BroadcastKeySharing.convertToRawKey.
 */
package com.taldera.modules.encryption.algorithm

data class BroadcastQRData(val keyName:ByteArray, val keyUUID:ByteArray, val salt:ByteArray, val IV:ByteArray, val keyData:ByteArray){

    fun convertToRawQRData(): ByteArray{
        return BroadcastKeySharing.convertToRawKey(this)
    }
}
