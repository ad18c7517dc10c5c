/*
 * Builds the encrypted, Base64-encoded request body for one face image. buildEncryptedRequest
 * drives the whole path. It turns the stored encoded seed into seed bytes and JPEG-compresses the
 * bitmap. It then serializes the request metadata to JSON and encrypts the metadata and the image
 * separately with the seed. Finally it packs both with length prefixes, passes the packed bytes
 * through apiService.encrypt and Base64-encodes the result. Cancellation is checked between the
 * costly steps.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap
import android.os.Build
import android.util.Base64
import android.util.Size
import com.ixrevan.sns.internal.core.common.AppInfo
import com.ixrevan.sns.internal.core.common.getDeviceId
import com.ixrevan.sns.internal.core.domain.facedetector.FaceDetector
import com.ixrevan.sns.internal.features.data.model.prooface.ImageMeta
import com.ixrevan.sns.internal.features.data.model.prooface.ProofaceEncodedRequest
import com.ixrevan.sns.internal.features.data.model.prooface.ProofaceParams
import com.ixrevan.sns.internal.features.data.model.prooface.ProofaceRequest
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceApi
import com.ixrevan.sns.internal.features.data.network.prooface.ProofaceCrypto
import com.ixrevan.sns.internal.features.presentation.prooface.utils.ProofaceLogger
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.json.Json
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.coroutineContext

/**
 * Constructs and encrypts requests for the Prooface API.
 */
internal class ProofaceRequestBuilder(
    private val json: Json,
    private val apiService: ProofaceApi,
    private val sessionId: String,
    private var encodedSeed: String,
    private val errorReporter: ErrorHandler,
    private val sender: RequestSender
) {

    /**
     * Built once per instance from the OS release and the app's package name, version name and
     * version code.
     */
    private val userAgent: String =
        "msdk2 / 1.40.2 (Android ${Build.VERSION.RELEASE}) - App ${AppInfo.packageName} ${AppInfo.versionName} / ${AppInfo.versionCode}"

    suspend fun buildEncryptedRequest(
        bitmap: Bitmap,
        originalImageSize: Size,
        mimeType: String,
        livenessFaceParams: ProofaceParams?
    ): ProofaceEncodedRequest {
        // readSeedBytes falls back to a time-based seed when decoding fails, so a bad encoded seed
        // does not throw here.
        val seed = readSeedBytes()
        val seedVersion = seed[0]
        // ByteBuffer reads the first eight bytes big-endian, so the seed must hold at least eight
        // bytes; the byte taken as seedVersion is also the high byte of this value.
        val seedValue = ByteBuffer.wrap(seed).getLong(0)

        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        val payload = compressBitmap(bitmap)
        // The image size fields carry the original image size, while w and h carry the size of the
        // bitmap actually compressed; the time uses the device default time zone, since the shared
        // format sets none.
        val request = ProofaceRequest(
            agent = userAgent,
            application = sessionId,
            deviceId = getDeviceId(),
            imageWidth = originalImageSize.width,
            imageHeight = originalImageSize.height,
            preference = "user",
            time = dateFormat.format(Calendar.getInstance().time),
            w = bitmapWidth,
            h = bitmapHeight,
            scanImage = ImageMeta(mimeType = mimeType),
            livenessFaceParams = livenessFaceParams,
            sessionMetrics = sender.send()
        )

        val requestStr = json.encodeToString(ProofaceRequest.serializer(), request)
        val requestData = requestStr.toByteArray(Charsets.UTF_8)
        // Stop between the expensive steps if the caller was cancelled
        coroutineContext.ensureActive()
        val encryptedRequest = ProofaceCrypto.encrypt(requestData, 0, requestData.size, seedVersion, seedValue)
        coroutineContext.ensureActive()
        val encryptedBitmap = ProofaceCrypto.encrypt(payload.data, 0, payload.data.size, seedVersion, seedValue)
        coroutineContext.ensureActive()
        // The same seed bytes are also used for the outer encryption applied in packAndEncode.
        val encodedRequest = packAndEncode(encryptedRequest, encryptedBitmap, seed)
        coroutineContext.ensureActive()
        return ProofaceEncodedRequest.from(encodedRequest)
    }

    /**
     * The two ints are big-endian 4-byte lengths, hence the extra 8; for example, a 100-byte
     * message and a 2000-byte face give 4 + 100 + 4 + 2000 = 2108 bytes.
     */
    fun packAndEncode(messageBytes: ByteArray, faceBytes: ByteArray, seedBytes: ByteArray): String {
        // Layout: [message length][message][face length][face]
        val buffer = ByteBuffer.allocate(messageBytes.size + faceBytes.size + 8)

        buffer.putInt(messageBytes.size)
        buffer.put(messageBytes)
        buffer.putInt(faceBytes.size)
        buffer.put(faceBytes)

        // Capacity equals the bytes written, so the backing array holds exactly the packed data;
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(apiService.encrypt(buffer.array(), seedBytes), Base64.NO_WRAP)
    }

    fun compressBitmap(bitmap: Bitmap): FaceDetector.Frame {
        val outputStream = ByteArrayOutputStream()
        // JPEG at quality 92; the returned frame pairs the bitmap's dimensions with the compressed
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 92, outputStream)

        val data = outputStream.toByteArray()
        val payload = FaceDetector.Frame(bitmap.width, bitmap.height, data)

        outputStream.close()

        return payload
    }

    fun readSeedBytes(): ByteArray {
        return try {
            val bytes = Base64.decode(encodedSeed, Base64.NO_WRAP)
            // Fewer than eight decoded bytes make getLong throw, which the catch below handles
            // like a decoding error.
            val number = ByteBuffer.wrap(bytes).getLong(0)
            ProofaceCrypto.createSeed(number)
        } catch (e: Exception) {
            ProofaceLogger.error(e.message ?: "", e)
            errorReporter.report(e)
            ProofaceCrypto.createSeed(System.nanoTime())
        }
    }

    companion object {
        /**
         * Shared by every instance; seconds precision, with the US locale keeping the digits
         * ASCII.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    }

}
