/*
 * Holds a broadcast key's name, hex UUID and key bytes, raw or encrypted.
 */
package com.taldera.modules.encryption.algorithm

open class BroadcastEncryptionKey constructor(
    val keyName: String,
    val keyUUID: String,
    val keyData: ByteArray
)
