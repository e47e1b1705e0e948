/*
 * Converts raw bytes into an AES SecretKey covering the whole array, and back.
 */
package com.taldera.modules.encryption.key

import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

fun ByteArray.toAESSecretKey(): SecretKey = SecretKeySpec(this, 0,
        this.size, "AES")
fun SecretKey.toRawKey(): ByteArray = this.encoded
