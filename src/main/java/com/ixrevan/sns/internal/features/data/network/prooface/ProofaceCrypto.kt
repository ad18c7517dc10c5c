package com.ixrevan.sns.internal.features.data.network.prooface

import java.nio.ByteBuffer
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-CTR keyed by a seed: encrypting the result again with the same seed gives the data back.
 */
internal object ProofaceCrypto {

    /**
     * The seed's 8 bytes big-endian; its first byte is the version.
     */
    fun createSeed(number: Long): ByteArray = ByteBuffer.allocate(Long.SIZE_BYTES).putLong(number).array()

    fun encrypt(data: ByteArray, offset: Int, length: Int, version: Byte, value: Long): ByteArray =
        crypt(ByteBuffer.allocate(1 + Long.SIZE_BYTES).put(version).putLong(value).array(), data, offset, length)

    fun crypt(seed: ByteArray, data: ByteArray, offset: Int = 0, length: Int = data.size): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256").digest(seed)
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(digest, 0, 16, "AES"), IvParameterSpec(digest, 16, 16))
        return cipher.doFinal(data, offset, length)
    }
}
