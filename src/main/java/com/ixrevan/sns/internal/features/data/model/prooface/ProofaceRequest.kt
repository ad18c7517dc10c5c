/*
 * Request models for kotlinx.serialization. ProofaceRequest carries app, device, size and time
 * fields, the scan image's MIME type, optional params and optional session metrics as raw JSON.
 * ProofaceEncodedRequest only wraps text that is already encoded.
 */
package com.ixrevan.sns.internal.features.data.model.prooface

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal data class ProofaceRequest(
    val agent: String,
    val application: String,
    val deviceId: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val preference: String,
    val time: String,
    val w: Int,
    val h: Int,
    val scanImage: ImageMeta,
    val livenessFaceParams: ProofaceParams?,
    val sessionMetrics: JsonElement?
)

@Serializable
internal data class ImageMeta(val mimeType: String)

/**
 * It has no fields, so it serializes as an empty JSON object.
 */
@Serializable
internal class ProofaceParams

/**
 * The Base64 text of an encrypted request.
 */
internal class ProofaceEncodedRequest(val encoded: String) {

    companion object {
        fun from(encoded: String) = ProofaceEncodedRequest(encoded)
    }
}
