package com.ixrevan.sns.internal.features.data.network.prooface

internal class ProofaceApi {

    /**
     * The outer encryption of a packed request, keyed by the seed bytes.
     */
    fun encrypt(data: ByteArray, seed: ByteArray): ByteArray = ProofaceCrypto.crypt(seed, data)
}
