/*
 * Tests the liveness face-capture parts: the image session that turns camera frames into face
 * states and frame results, the session initializer fed by repository results, a race helper, the
 * encrypted request builder, and the screen brightness controller. Frames are fake ImageProxy
 * objects whose closes are counted. The error handler records both handled and reported errors, so
 * tests can assert that none occurred. Session tests start runImageGathering first and call
 * runCurrent, so gathering has collected the preview state before any frame arrives.
 */
package com.ixrevan.sns

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import android.hardware.Sensor
import android.hardware.SensorManager
import android.provider.Settings.System.*
import android.util.Base64
import android.util.Size
import androidx.camera.core.ImageProxy
import com.ixrevan.sns.internal.core.domain.facedetector.FaceDetector
import com.ixrevan.sns.internal.features.data.network.prooface.*
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.*
import com.ixrevan.sns.internal.features.data.network.prooface.Liveness3dFaceRepository.LivenessRepositoryResult.*
import com.ixrevan.sns.internal.features.presentation.prooface.SNSLiveness3dFaceViewModel.State
import com.ixrevan.sns.internal.features.presentation.prooface.session.*
import com.ixrevan.sns.internal.features.presentation.prooface.session.SessionInitializer.InitResult
import com.ixrevan.sns.internal.features.presentation.prooface.utils.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.test.*
import kotlinx.serialization.json.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class SnsSessionTest {

    private val errors = mutableListOf<Throwable>()
    private val handler = object : ErrorHandler {
        override fun onError(e: Throwable) { errors += e }
        override fun report(e: Throwable) { errors += e }
    }
    private var closed = 0

    /**
     * A fake 100 by 100 frame; the pixels lambda can throw to simulate a failed conversion.
     */
    private fun frame(pixels: () -> Bitmap = { Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888) }) =
        object : ImageProxy {
            override fun getWidth() = 100
            override fun getHeight() = 100
            override fun toBitmap() = pixels()
            override fun close() { closed++ }
        }

    private fun TestScope.session(preview: Flow<State>, faces: List<RectF>) = LivenessImageSession(
        backgroundScope, FrameAnalyzer(), FaceDetector { faces }, FaceSegmenter(2), FrameConverter(), handler, preview
    )

    @Test
    fun gathersFrameUntilCompleted() = runTest {
        val session = session(flowOf(State.CameraPreview(true)), listOf(RectF(20f, 20f, 60f, 60f)))
        val gathering = launch { session.runImageGathering() }
        runCurrent()
        // The first accepted frame does not publish a result yet; the second one does.
        assertTrue(session.analyze(frame(), RectF(0f, 0f, 100f, 100f), 0f))
        runCurrent()
        assertFalse(session.state.value is FrameResult)
        session.analyze(frame(), RectF(0f, 0f, 100f, 100f), 0f)
        runCurrent()
        val result = session.state.value as FrameResult
        // Both analyzed frames have been closed.
        assertTrue(result.isValid && result.bitmap!!.width == 100 && closed == 2)
        // Emitting Completed ends the gathering coroutine without errors.
        session.emitResult(Completed)
        runCurrent()
        assertTrue(gathering.isCompleted && errors.isEmpty())
    }

    @Test
    fun mapsFacesAndFailsConversion() = runTest {
        val session = session(flowOf(State.CameraPreview(true)), listOf(RectF(), RectF()))
        backgroundScope.launch { session.runImageGathering() }
        runCurrent()
        // A failed conversion reaches the caller with this message, and the frame is still closed.
        val failure = runCatching { session.analyze(frame { error("no pixels") }, RectF(), 0f) }.exceptionOrNull()
        assertEquals("Failed to convert imageProxy to bitmap", failure!!.message)
        session.analyze(frame(), RectF(), 0f)
        runCurrent()
        // Two detected faces give TooManyFaces.
        assertEquals(LivenessImageSession.FaceState.TooManyFaces, session.state.value.face)
        assertEquals(2, closed)
    }

    @Test
    fun leavingMidCaptureStopsDetection() = runTest {
        val session = session(flowOf(State.CameraPreview(true)), listOf(RectF(20f, 20f, 60f, 60f)))
        val gathering = launch { session.runImageGathering() }
        runCurrent()
        // Cancelling gathering before any frame arrives stops detection, so a frame that does
        // contain a face still reports NoFace.
        gathering.cancel()
        runCurrent()
        session.analyze(frame(), RectF(0f, 0f, 100f, 100f), 0f)
        runCurrent()
        assertEquals(LivenessImageSession.FaceState.NoFace, session.state.value.face)
    }

    @Test
    fun previewTimeoutFailsGathering() = runTest {
        val session = session(MutableStateFlow(State.CameraPreview(false)), emptyList())
        // A preview that never becomes ready times out, wrapping the cancellation as its cause;
        // runTest skips the wait in virtual time.
        val error = runCatching { session.runImageGathering() }.exceptionOrNull()
        assertTrue(error is CameraPreviewTimeoutException && error.cause is TimeoutCancellationException)
    }

    @Test
    fun initializesOrFails() = runTest {
        suspend fun init(results: List<LivenessRepositoryResult>) =
            SessionInitializer().run { results.forEach { emitResult(it) }; initialize() }
        val started = OnStarted(SessionInfo(sessionKey = "k", requiredFragments = 3))
        // The order of OnProgress and OnStarted does not matter; the success carries the key and
        // fragment count from the started info.
        assertEquals(InitResult.Success(InitParams("k", true, 3)), init(listOf(OnProgress(SessionInfo()), started)))
        assertEquals(InitResult.Success(InitParams("k", false, 1)), init(listOf(OnStarted(SessionInfo("k", 1, true)), OnProgress(null))))
        // no OnProgress; then with OnProgress: no OnStarted, no session, no session key, an illegal fragment count
        assertEquals(InitResult.Error, init(listOf(started)))
        for (failing in listOf(null, OnStarted(null), OnStarted(SessionInfo(requiredFragments = 3)), OnStarted(SessionInfo("k", 0)))) {
            assertEquals(InitResult.Error, init(listOfNotNull(failing, OnProgress(null))))
        }
    }

    @Test
    fun firstFinishedBlockWins() = runTest {
        var slowFinished = false
        // The fast block's value wins and the slow block is cancelled, so its flag stays false
        // even after all virtual time has run.
        assertEquals("b", runParallel({ delay(100); slowFinished = true; "a" }, { "b" }))
        advanceUntilIdle()
        assertFalse(slowFinished)
    }

    private fun builder(seed: String) = ProofaceRequestBuilder(Json, ProofaceApi(), "app-1", seed, handler) { null }

    @Test
    fun buildsEncryptedRequest() = runTest {
        val seed = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8)
        val request = builder(Base64.encodeToString(seed, Base64.NO_WRAP))
            .buildEncryptedRequest(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), Size(1280, 720), "image/jpeg", null)
        // Applying encrypt again with the same seed undoes the outer layer, which is what lets the
        // test read the payload.
        val raw = Base64.decode(request.encoded, Base64.NO_WRAP)
        val packed = ByteBuffer.wrap(ProofaceApi().encrypt(raw, seed))
        assertFalse(raw.contentEquals(packed.array()))
        // Each part is a big-endian int length followed by that many bytes, which stay encrypted
        // until ProofaceCrypto.encrypt is applied with the seed read as a long.
        fun part() = ByteArray(packed.int).also { packed.get(it); assertNotEquals('{'.code.toByte(), it[0]) }
            .let { ProofaceCrypto.encrypt(it, 0, it.size, 1, ByteBuffer.wrap(seed).long) }
        // The first part is JSON holding the application id, the bitmap size and the preview
        // width.
        val json = Json.parseToJsonElement(String(part())).jsonObject
        assertEquals(listOf("app-1", "64", "48", "1280"), listOf("application", "w", "h", "imageWidth").map { json[it]!!.jsonPrimitive.content })
        // The second part is the image and starts with the JPEG start marker; no bytes follow it.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), part().take(2))
        assertFalse(packed.hasRemaining())
        assertTrue(errors.isEmpty())
    }

    @Test
    fun badSeedFallsBackAndIsReported() {
        // A non-base64 seed and a valid but too short one both fall back to 8 bytes, and each
        // fallback is reported.
        assertEquals(listOf(8, 8), listOf("not base64!", "AQID").map { builder(it).readSeedBytes().size })
        assertEquals(2, errors.size)
    }

    @Test
    fun fullBrightnessInTheDarkUntilStop() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val resolver = activity.contentResolver
        val controller = ScreenBrightnessController(activity) { true }
        // With no brightness settings stored, the read returns null.
        assertNull(controller.readSystemBrightness())
        // Mode 1 is automatic brightness; the controller has to restore this mode and the level
        // 100 when it stops.
        putInt(resolver, SCREEN_BRIGHTNESS_MODE, 1)
        putInt(resolver, SCREEN_BRIGHTNESS, 100)
        val sensors = shadowOf(activity.getSystemService(SensorManager::class.java))
        val light = SensorBuilder.newBuilder().setType(Sensor.TYPE_LIGHT).build()
        sensors.addSensor(light)
        controller.initSensor()
        controller.start()
        fun lux(value: Float) = sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, floatArrayOf(value)).build())
        fun settings() = listOf(getInt(resolver, SCREEN_BRIGHTNESS_MODE), getInt(resolver, SCREEN_BRIGHTNESS))
        // A reading of 5 lux switches to manual mode at level 255 and sets the window brightness
        // to 1.
        lux(5f)
        assertEquals(listOf(0, 255), settings())
        assertEquals(1f, activity.window.attributes.screenBrightness)
        // Stopping unregisters the sensor listener and restores the saved mode, the level, and a
        // window brightness of 100/255.
        controller.stop()
        assertFalse(sensors.hasListener(controller))
        assertEquals(listOf(1, 100), settings())
        assertEquals(100 / 255f, activity.window.attributes.screenBrightness)
    }
}
