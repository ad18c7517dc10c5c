/*
 * Carries an opcode and two untyped operands so that one Runnable type can be posted to executors,
 * timers or handlers for many unrelated jobs. run() casts target and argument to the types that
 * opcode expects, so a mismatch fails with a ClassCastException when the job runs, not when it is
 * built. Opcodes 0 to 10 are handled inline, 11 to 28 go to named private methods through the
 * companion constants, and any other value is taken as an incoming RTSP message. Some jobs post
 * further TaskRunnable instances: the output-format job re-posts itself as opcode 18 on the
 * listener executor. Several jobs check CrashShield.crashingClasses first and then route any
 * throwable to CrashShield.handleThrowable instead of letting it escape.
 */
package app.dispatch2

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Surface

import androidx.camera.core.Logger
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.Observable

import bridge.ResultPoster

import callbacks.ResultCallback

import channel.MessageChannel

import codeless.CodelessEvents
import codeless.IndexingTask
import codeless.ViewTreeIndexer

import collect.ArrayFixedList
import collect.ArrayFixedMap
import collect.FixedList
import collect.FixedListBuilder

import com.google.android.gms.internal.measurement.e5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.nf_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.qd_2
import com.google.firebase.messaging.u_2

import encoder.CodecCallback
import encoder.CodecEncoder
import encoder.CodecInputBuffer
import encoder.EncodedChunk
import encoder.EncoderListener
import encoder.SurfaceCallback
import encoder.WindowInsetsListener

import enums.Ordinals

import events.ListenerGroup

import exchange.RtspExchange

import futures.PendingCompleter

import loader.UriLoader

import log.EventLog

import mediacommon.ParserException

import messages.ResponseHandler

import metadata.ValueSanitizer

import network.NetworkConnection

import payload.TrackedEvent

import pigeon.PigeonErrors

import reporting.ReportSettings
import reporting.ReportingCore

import rtsp.KeepAliveTask
import rtsp.RangeInfo
import rtsp.RtpInfoParser
import rtsp.RtspHeaders
import rtsp.RtspSession
import rtsp.RtspUtils
import rtsp.SdpParser
import rtsp.UdpUnsupportedException

import sdk.SdkConfig

import shield.CrashShield

import state.StateSnapshot

import strictmode.PolicyViolation

import support.EventLogger
import app.dispatch.DispatchAdapter as HeaderBuilder

import surface.SurfaceRequestForwarder
import surface.SurfaceState

import tasks.SwitchTask

import text.TextJoiner

import tracking.EventTracker

import ui.PagerHolder

import userdata.UserDataHolder

import util.Checks
import util.TimeUtil

import webview.JsChannel
import webview.ReplyHandler

import worker.BoundAction

import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.Objects
import java.util.Timer
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

import kotlin.text.Charsets

import org.apache.tika.parser.external.ExternalParser
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter

/**
 * Runs one of several small tasks; [opcode] selects the task, [target] and [argument] are its inputs.
 */
class TaskRunnable(
    @JvmField val opcode: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {
    /**
     * run() keeps no state of its own between calls; every effect lands on the objects passed as
     * target and argument, and a cast that does not fit throws here.
     */
    override fun run() {
        when (opcode) {
            // Opcode 0: target is a nullable status code and argument the list to put back in the
            // retry buffer; the cast to List<Int> is unchecked, so element types are not verified
            // here.
            0 -> handleQueueUpdate(target as Int?, argument as List<Int>)
            // Opcode 1 stores false for the named flag; a null name is passed to setFlag as is.
            1 -> (target as ReportSettings).setFlag(argument as String?, java.lang.Boolean.FALSE)
            2 -> {
                val core = target as ReportingCore
                val raw = argument as String?
                val userData = core.controller.userData
                // The raw value goes through sanitize with 1024 as its first argument before
                // anything else, so both the comparison and the stored value use the sanitized
                // result.
                val result = ValueSanitizer.sanitize(1024, raw)
                val userIdRef = userData.userIdRef
                // The read, the comparison and the write happen under the reference's own monitor,
                // so they form one step for any other code that locks the same object.
                synchronized(userIdRef) {
                    val current = userIdRef.reference
                    if (result == current) {
                        // An unchanged value returns from run() itself, so no disk write is
                        // queued.
                        return
                    }
                    userIdRef.set(result, true)
                }
                // The disk write is submitted after the lock is released, as SwitchTask opcode 22
                // on the same user data holder.
                userData.workers.diskWrite.submit(
                    SwitchTask(userData, 22),
                )
            }
            3 -> {
                // Opcode 3 passes argument unchanged to the poster's result as a success value.
                val handler = target as ResultPoster
                handler.result.success(argument)
            }
            // Opcodes 4 and 5 hand their operands straight to static helpers; the casts are the
            // only work done here.
            4 -> ExternalParser.b(target as Process, argument as InputStream)
            5 -> AsyncProcessor.a(target as AsyncProcessor, argument as TotalCounter)
            6 -> {
                val loader = target as UriLoader
                val uri = argument as Uri?
                loader.pending = false
                loader.load(uri)
            }
            7 -> {
                val eventName = target as String?
                val parameters = argument as Bundle?
                val shieldedClass = CodelessEvents::class.java
                // If this class is already recorded as crashing, the event is dropped silently;
                // otherwise any throwable from building the logger or logging goes to CrashShield
                // instead of out of run().
                if (!CrashShield.crashingClasses.contains(shieldedClass)) {
                    try {
                        val context = SdkConfig.applicationContext()
                        // A new logger is built for each event, with null as its second argument.
                        EventLogger(
                            context,
                            null,
                        ).logEvent(eventName, parameters)
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(t, shieldedClass)
                    }
                }
            }
            8 -> {
                val indexer = target as ViewTreeIndexer
                val task = argument as IndexingTask
                if (!CrashShield.crashingClasses.contains(ViewTreeIndexer::class.java)) {
                    try {
                        try {
                            // Any earlier timer is cancelled first, so this path leaves at most
                            // one repeating indexing task per indexer.
                            val timer = indexer.timer
                            timer?.cancel()
                            // lastDigest is reset so that the first tree seen after rescheduling
                            // is sent even if it matches the one sent before, since a non-null
                            // checksum never equals null.
                            indexer.lastDigest = null
                            val newTimer = Timer()
                            // The task starts at once (delay 0) and repeats every ONE_SECOND_MS,
                            // 1000 ms, at fixed rate, so runs that start late are followed by
                            // catch-up runs.
                            newTimer.scheduleAtFixedRate(task, 0, ONE_SECOND_MS)
                            indexer.timer = newTimer
                        } catch (e: Exception) {
                            Log.e(ViewTreeIndexer.TAG, "Error scheduling indexing job", e)
                        }
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(t, ViewTreeIndexer::class.java)
                    }
                }
            }
            9 -> {
                val tree = target as String?
                val indexer = argument as ViewTreeIndexer
                if (!CrashShield.crashingClasses.contains(ViewTreeIndexer::class.java)) {
                    try {
                        // A null tree throws here, and the throwable goes to
                        // CrashShield.
                        val bytes = tree!!.toByteArray(Charsets.UTF_8)
                        // If the algorithm is unavailable, digest is null, the checksum becomes
                        // null, and the tree is then always sent because the comparison below
                        // treats null as changed.
                        val digest = try {
                            MessageDigest.getInstance("MD5")
                        } catch (_: NoSuchAlgorithmException) {
                            null
                        }
                        val checksum = digest?.let {
                            it.update(bytes)
                            val digestBytes = it.digest()
                            // Each byte becomes two lowercase hex digits, high nibble first. For
                            // example, byte 0xA3 gives (0xA3 shr 4) and 0xF = 10 → "a" and 0xA3
                            // and 0xF = 3 → "3", so "a3". The masks also drop the sign extension
                            // that b.toInt() adds for negative bytes.
                            val hexChars = StringBuilder()
                            for (b in digestBytes) {
                                hexChars.append(Integer.toHexString((b.toInt() shr 4) and 0xF))
                                hexChars.append(Integer.toHexString(b.toInt() and 0xF))
                            }
                            hexChars.toString()
                        }
                        val baseInfo = qd_2.b()
                        // The request is skipped only when a checksum exists and equals the
                        // indexer's lastDigest; the checksum is handed to sendRequest along with
                        // the request.
                        if (checksum == null || checksum != indexer.lastDigest) {
                            val request = nf_2.a(
                                tree,
                                baseInfo,
                                SdkConfig.applicationId(),
                            )
                            indexer.sendRequest(request, checksum)
                        }
                    } catch (t: Throwable) {
                        CrashShield.handleThrowable(t, ViewTreeIndexer::class.java)
                    }
                }
            }
            10 -> {
                val encoder = target as CodecEncoder
                val buffer = argument as CodecInputBuffer?
                encoder.inputBuffers.remove(buffer)
            }
            JOB_REGISTER_LISTENER -> registerListenerOnExecutor()
            JOB_REMOVE_ACQUISITION -> removeAcquisition()
            JOB_NOTIFY_ENTRY_OBSERVER -> notifyEntryObserver()
            JOB_REMOVE_OBSERVER -> removeObserver()
            JOB_NOTIFY_OBSERVER -> notifyObserver()
            JOB_CODEC_ERROR -> handleCodecError()
            JOB_OUTPUT_FORMAT_CHANGED -> handleOutputFormatChanged()
            JOB_FORWARD_OUTPUT_FORMAT -> forwardOutputFormat()
            JOB_FORWARD_ENCODED_DATA -> forwardEncodedData()
            JOB_FORWARD_SURFACE -> forwardSurface()
            JOB_WRITE_USER_DATA -> writeUserData()
            JOB_POLICY_VIOLATION -> throwPolicyViolation()
            JOB_DISPATCH_TO_LISTENERS -> dispatchToListeners()
            JOB_FORWARD_SURFACE_REQUEST -> forwardSurfaceRequest()
            JOB_RELEASE_SURFACE_REQUEST -> releaseSurfaceRequest()
            JOB_STORE_EVENT -> storeEvent()
            JOB_RUN_SAFELY -> runSafely()
            JOB_POST_JS_MESSAGE -> postJavaScriptMessage()
            else -> handleConnectionResponse(target as ResponseHandler, argument as FixedList<String>)
        }
    }

    private fun registerListenerOnExecutor() {
        val executor = target as Executor
        val callback = argument as CodecCallback
        // requireNonNull makes a null callback fail on the calling thread, before anything is
        // queued on the executor.
        Objects.requireNonNull(callback)
        executor.execute(
            SwitchTask(callback, 21),
        )
    }

    private fun removeAcquisition() {
        val encoder = target as CodecEncoder
        val completer = argument as PendingCompleter?
        encoder.acquisitions.remove(
            completer,
        )
    }

    private fun notifyEntryObserver() {
        // The observer is the entry's key, not its value; the argument snapshot, possibly null, is
        // what it receives.
        val entry = target as Map.Entry<*, *>
        val value = argument as StateSnapshot?
        (entry.key as Observable.Observer<StateSnapshot>).onNewData(value)
    }

    private fun removeObserver() {
        val holder = target as WindowInsetsListener
        val observer = argument as Observable.Observer<*>
        holder.observers.remove(observer)
    }

    private fun notifyObserver() {
        (target as Observable.Observer<StateSnapshot>).onNewData(argument as StateSnapshot?)
    }

    private fun handleCodecError() {
        val callback = target as CodecCallback
        // The argument must be a MediaCodec.CodecException; it is widened to Throwable for
        // handleError.
        val error: Throwable = argument as MediaCodec.CodecException
        val encoder = callback.encoder
        // Ordinals 0, 7 and 8 drop the error, ordinals 1 to 6 pass it to handleError with code 1,
        // and any other ordinal throws. handleOutputFormatChanged uses the same split.
        when (Ordinals.ordinal(encoder.state)) {
            0, 7, 8 -> {
            }
            1, 2, 3, 4, 5, 6 -> encoder.handleError(1, error.message, error)
            else -> throw IllegalStateException(
                "Unknown state: ${PagerHolder.stateName(encoder.state)}",
            )
        }
    }

    private fun handleOutputFormatChanged() {
        val callback = target as CodecCallback
        val format = argument as MediaFormat
        // A format change that arrives after a reset is logged and dropped before the state is
        // even looked at.
        if (callback.reset) {
            Logger.w(callback.encoder.tag, "Receives onOutputFormatChanged after codec is reset.")
            return
        }
        when (Ordinals.ordinal(callback.encoder.state)) {
            0, 7, 8 -> return
            1, 2, 3, 4, 5, 6 -> {
                val listener: EncoderListener?
                val executor: Executor
                // Listener and executor are read together under the encoder lock, so they form a
                // consistent pair; the post itself happens outside the lock.
                synchronized(callback.encoder.lock) {
                    val encoder = callback.encoder
                    listener = encoder.listener
                    executor = encoder.listenerExecutor
                }
                try {
                    // Delivery is re-posted as opcode 18 onto the listener's executor, so
                    // onOutputConfigUpdate runs there and not on the thread of the codec callback.
                    executor.execute(TaskRunnable(JOB_FORWARD_OUTPUT_FORMAT, listener, format))
                } catch (e: RejectedExecutionException) {
                    Logger.e(callback.encoder.tag, "Unable to post to the supplied executor.", e)
                }
            }
            else -> throw IllegalStateException(
                "Unknown state: ${PagerHolder.stateName(callback.encoder.state)}",
            )
        }
    }

    /**
     * The listener receives the format wrapped in a BoundAction with selector 3, not the
     * MediaFormat itself.
     */
    private fun forwardOutputFormat() {
        (target as EncoderListener).onOutputConfigUpdate(
            BoundAction(argument as MediaFormat?, 3),
        )
    }

    private fun forwardEncodedData() {
        (target as EncoderListener).onEncodedData(argument as EncodedChunk?)
    }

    private fun forwardSurface() {
        val callback = target as SurfaceCallback
        val surface = argument as Surface?
        callback.onSurface(surface)
    }

    /**
     * The list is written under the holder's current sessionId; a null list is passed through to
     * writeList.
     */
    private fun writeUserData() {
        val userData = target as UserDataHolder
        val entries = argument as List<*>?
        userData.fileStore.writeList(userData.sessionId, entries)
    }

    private fun throwPolicyViolation() {
        val fragmentName = target as String?
        val violation = argument as PolicyViolation
        // After logging, the violation is rethrown, so the thread running this job ends with that
        // exception unless its caller catches it.
        Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
        throw violation
    }

    private fun dispatchToListeners() {
        val group = target as ListenerGroup
        val item = argument as androidx.camera.core.processing.i_2?
        if (CrashShield.crashingClasses.contains(ListenerGroup::class.java)) {
            return
        }
        try {
            // Listeners are copied into a new ArrayList first, so dispatch walks a snapshot, and
            // changes to group.listeners during it do not affect this pass.
            group.dispatch(ArrayList(group.listeners), item)
        } catch (t: Throwable) {
            CrashShield.handleThrowable(t, ListenerGroup::class.java)
        }
    }

    private fun forwardSurfaceRequest() {
        // The owner's surfaceProvider is read when the job runs, not when it was created.
        val forwarder = target as SurfaceRequestForwarder
        val request = argument as SurfaceRequest?
        forwarder.owner.surfaceProvider.onSurfaceRequested(request)
    }

    private fun releaseSurfaceRequest() {
        val state = target as SurfaceState
        val request = argument as SurfaceRequest?
        val current = state.surfaceRequest
        // State is cleared only if the held request is the very same object (===); a newer request
        // stored since is left in place.
        if (current != null && current === request) {
            state.surfaceRequest = null
            state.outputSurface = null
        }
        val processor = state.processorNode
        // The processor node is released and cleared whether or not the request matched.
        if (processor != null) {
            processor.b()
            state.processorNode = null
        }
    }

    private fun storeEvent() {
        val tracker = target as EventTracker
        val event = argument as TrackedEvent?
        val store = tracker.store
        // When isOpen() is false, events go into the pending list under the store's lock and the
        // count is that list's size; otherwise flush() runs before writing and before counting the
        // "events" table.
        if (!store.isOpen()) {
            synchronized(store) {
                store.pending.add(event)
            }
        } else {
            store.flush()
            store.insert(event)
        }
        val countStore = tracker.store
        val count: Long
        if (countStore.isOpen()) {
            countStore.flush()
            count = DatabaseUtils.queryNumEntries(countStore.database as SQLiteDatabase, "events")
        } else {
            count = countStore.pending.size.toLong()
        }
        // Number of stored events that triggers an emission, per buffer option
        val threshold = when (tracker.bufferOption) {
            1 -> 1
            2 -> 10
            // For example, with bufferOption 2 and 9 stored events, 9 < 10 and nothing is emitted;
            // the tenth stored event triggers emission.
            3 -> 25
            else -> throw NullPointerException()
        }
        // compareAndSet lets only one caller start an emission while the flag is false; other
        // callers still store their event and return.
        if (count >= threshold && tracker.emitting.compareAndSet(false, true)) {
            try {
                tracker.prepareEmit()
                // networkRef is read at emit time; a value that is not a NetworkConnection makes
                // the cast throw, which the catch below handles like any other failure.
                tracker.emit(tracker.networkRef.get() as NetworkConnection)
            } catch (e: Throwable) {
                // On failure the flag is reset so a later event can try again; on success this
                // method leaves it true.
                tracker.emitting.set(false)
                EventLog.error(tracker.tag, "Received error during emission process: %s", e)
            }
        }
    }

    /**
     * A null action does nothing; a throwable from the action goes to the handler if one is given
     * and is otherwise swallowed.
     */
    private fun runSafely() {
        val action = target as Runnable?
        val errorHandler = argument as u_2?
        if (action != null) {
            try {
                action.run()
            } catch (throwable: Throwable) {
                errorHandler?.a(throwable)
            }
        }
    }

    private fun postJavaScriptMessage() {
        val channel = target as JsChannel
        val message = argument as String?
        val api = channel.api
        // The reply callback does nothing, so the outcome of the post is not acted on.
        val callback = ResultCallback {}
        val registrar = api.registrar
        // A channel missing from the instance registry leads to no message being sent; the job
        // returns after creating the error.
        if (!registrar.instanceRegistry.contains(channel)) {
            PigeonErrors.createError(
                "missing-instance-error",
                "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                "",
            )
            return
        }
        val messenger = registrar.messenger
        val codec = registrar.codec()
        // The message is sent as a two-element list, channel first and text second, on a fixed
        // channel name using the registrar's messenger and codec.
        MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec, null)
            .send(Arrays.asList<Any?>(channel, message), ReplyHandler(callback, 1))
    }

    private fun handleQueueUpdate(
        code: Int?,
        messages: List<Int>,
    ) {
        // A code counts only if it is in retryableCodes and not in excludedCodes. Starting from
        // attempts 0, five such updates re-queue their messages and raise attempts to 5; the sixth
        // clears pending, resets attempts to 0 and drops its own messages.
        if (!RetryBuffer.excludedCodes.contains(code) && RetryBuffer.retryableCodes.contains(code)) {
            if (RetryBuffer.attempts >= 5) {
                RetryBuffer.pending.clear()
                RetryBuffer.attempts = 0
            } else {
                // Inserting at index 0 keeps the returned messages in their own order, ahead of
                // anything already pending.
                RetryBuffer.pending.addAll(0, messages)
                RetryBuffer.attempts++
            }
        }
    }

    /**
     * The first line picks the path. A match of RESPONSE_PATTERN is a reply to one of this
     * session's requests and is paired with the pending request by CSeq; any other line must be a
     * request from the server, which is parsed and answered with 405.
     */
    private fun handleConnectionResponse(
        streamHandler: ResponseHandler,
        responseMessage: FixedList<String>,
    ) {
        val client = streamHandler.client as RtspSession
        val sender = client.sender
        val requests = client.pendingRequests
        val responsePattern = RtspUtils.RESPONSE_PATTERN
        if (responsePattern.matcher(responseMessage[0]).matches()) {
            val matcher = responsePattern.matcher(responseMessage[0])
            Checks.checkArgument(matcher.matches())
            val statusCode = matcher.group(1)!!.toInt()
            // Lines up to the first empty string are headers, and the rest is the body. Example:
            // ["RTSP/1.0 200 OK", "CSeq: 2", "", "v=0"] gives index 2, headers subList(1, 2) =
            // ["CSeq: 2"] and body "v=0". index > 0 rejects both a missing blank line (-1) and a
            // blank first line.
            val index = responseMessage.indexOf("")
            Checks.checkArgument(index > 0)
            val requestMessage = responseMessage.subList(1, index)
            val builder = HeaderBuilder(16)
            builder.parseHeaders(requestMessage)
            val headers = RtspHeaders(builder)
            val separator = RtspUtils.LINE_SEPARATOR
            val body = TextJoiner(separator, 1).join(responseMessage.subList(index + 1, responseMessage.size))
            // CSeq must be present and numeric; this parsing runs before the try below, so its
            // failures are not turned into session errors.
            val requestSequence = headers.get("CSeq")!!.toInt()
            val listener = client.sessionListener
            // A reply whose CSeq has no pending request is ignored; a matching request is removed
            // before handling, so it is consumed only once.
            val request = requests.get(requestSequence)
            if (request != null) {
                requests.remove(requestSequence)
                val method = request.method
                try {
                    // A 200 is handled per method, 401 retries once with credentials, 461 reports
                    // a transport error, 301 and 302 follow Location, and every other code becomes
                    // an error keyed by method name plus code.
                    if (statusCode != 200) {
                        if (statusCode != 401) {
                            if (statusCode != 461) {
                                if (statusCode != 301 && statusCode != 302) {
                                    // The key is the method name, a space and the code, so a 404
                                    // reply gives "<name> 404".
                                    val key = RtspUtils.methodName(method) + " " + statusCode
                                    RtspSession.dispatchError(client, e5_2(key))
                                } else {
                                    // On a redirect, state becomes 0 unless it is -1, which is
                                    // kept; a request with selector 2 and Accept: application/sdp
                                    // then goes to the new URI.
                                    if (client.state != -1) {
                                        client.state = 0
                                    }
                                    val location = headers.get("Location")
                                    if (location == null) {
                                        listener.onSessionError("Redirection without new location.", null)
                                    } else {
                                        val newUri = Uri.parse(location)
                                        client.uri = newUri
                                        // Credentials parsed from the new URI replace the stored
                                        // ones only when present; otherwise the previous
                                        // credentials stay.
                                        val credentials = RtspUtils.parseCredentials(newUri)
                                        if (credentials != null) {
                                            client.credentials = credentials
                                        }
                                        val uri = client.uri
                                        val sessionId = client.sessionId
                                        sender.send(
                                            sender.buildRequest(
                                                2,
                                                sessionId,
                                                ArrayFixedMap.create(1, arrayOf<Any?>("Accept", "application/sdp"), null),
                                                uri,
                                            ),
                                        )
                                    }
                                }
                            } else {
                                val key = RtspUtils.methodName(method) + " " + statusCode
                                // A 461 requires the original request's Transport header (!!
                                // throws without it). For method 10 with a transport lacking "TCP"
                                // the error is a UdpUnsupportedException; otherwise it is the
                                // generic error.
                                val transport = request.headers.get("Transport")!!
                                RtspSession.dispatchError(
                                    client,
                                    if (method == 10 && !transport.contains("TCP")) {
                                        UdpUnsupportedException(key)
                                    } else {
                                        e5_2(key)
                                    },
                                )
                            }
                        } else if (client.credentials != null && !client.authAttempted) {
                            val values = headers.headerMap.get(RtspHeaders.canonicalName("WWW-Authenticate"))
                            if (values.isEmpty()) {
                                throw ParserException.malformed(
                                    "Missing WWW-Authenticate header in a 401 response.",
                                    null,
                                )
                            }
                            // Each WWW-Authenticate value is parsed in order and stored; the loop
                            // stops at the first with mechanism 2, otherwise the last value's info
                            // remains.
                            for (i in 0 until values.size) {
                                val authInfo = RtspUtils.parseAuthHeader(values[i])
                                client.authInfo = authInfo
                                if (authInfo.mechanism == 2) {
                                    break
                                }
                            }
                            // The last request is resent first, and only then is authAttempted
                            // set.
                            sender.retryLast()
                            client.authAttempted = true
                        } else {
                            val key = RtspUtils.methodName(method) + " " + statusCode
                            RtspSession.dispatchError(client, e5_2(key))
                        }
                    } else {
                        when (method) {
                            // A 200 for these methods needs no action here; an unlisted method
                            // throws IllegalStateException, which the catches below do not take.
                            1, 3, 7, 8, 9, 11, 12 -> {}
                            2 -> streamHandler.onDescribeResponse(
                                ResponseHandler(15, headers, SdpParser.parse(body), false),
                            )
                            4 -> {
                                // With no keep-alive yet, an empty Public list or one containing
                                // method 2 leads to sending the selector-2 request, and a
                                // non-empty list without it is reported as an error; if a
                                // keep-alive already exists, nothing is sent.
                                val commands = FixedList.copyOf(RtspUtils.parsePublicMethods(headers.get("Public")))
                                if (client.keepAlive == null) {
                                    if (!commands.isEmpty() && !commands.contains(2)) {
                                        listener.onSessionError("DESCRIBE not supported.", null)
                                    } else {
                                        val uri = client.uri
                                        val sessionId = client.sessionId
                                        sender.send(
                                            sender.buildRequest(
                                                2,
                                                sessionId,
                                                ArrayFixedMap.create(1, arrayOf<Any?>("Accept", "application/sdp"), null),
                                                uri,
                                            ),
                                        )
                                    }
                                }
                            }
                            5 -> streamHandler.onPauseResponse()
                            6 -> {
                                val rangeHeader = headers.get("Range")
                                // A missing Range header uses RangeInfo.DEFAULT; RTP-Info that is
                                // missing or fails to parse gives an empty timing list instead of
                                // an error.
                                val range = if (rangeHeader == null) RangeInfo.DEFAULT else RangeInfo.parse(rangeHeader)
                                val trackTimings = try {
                                    val rtpInfo = headers.get("RTP-Info")
                                    if (rtpInfo == null) {
                                        ArrayFixedList.EMPTY
                                    } else {
                                        RtpInfoParser.parse(client.uri, rtpInfo)
                                    }
                                } catch (error: ParserException) {
                                    ArrayFixedList.EMPTY
                                }
                                val timings = FixedList.copyOf(trackTimings)
                                val currentState = client.state
                                // A 200 for method 6 is accepted only in state 1 or 2; afterwards
                                // the state is 2.
                                Checks.checkState(currentState == 1 || currentState == 2)
                                client.state = 2
                                if (client.keepAlive == null) {
                                    // The keep-alive delay is half the session timeout, so
                                    // timeoutMs 60000 gives 30000 ms. The task is created only
                                    // once; later replies keep the existing one.
                                    val delayMs = client.timeoutMs / 2L
                                    val keepAliveTask = KeepAliveTask(client, delayMs)
                                    client.keepAlive = keepAliveTask
                                    // The scheduled flag keeps the same task from being posted to
                                    // the handler twice.
                                    if (!keepAliveTask.scheduled) {
                                        keepAliveTask.scheduled = true
                                        keepAliveTask.handler.postDelayed(
                                            keepAliveTask,
                                            delayMs,
                                        )
                                    }
                                }
                                // The pending seek is cleared before playback start is reported,
                                // with the range start converted from ms to µs.
                                client.pendingSeekPositionUs = RtspSession.TIME_UNSET
                                client.playbackListener.onPlaybackStarted(TimeUtil.msToUs(range.startTimeMs), timings)
                            }
                            10 -> {
                                val sessionHeader = headers.get("Session")
                                val transportHeader = headers.get("Transport")
                                // Both Session and Transport must be present; if either is
                                // missing, the ParserException is reported through the catch
                                // below.
                                if (sessionHeader == null || transportHeader == null) {
                                    throw ParserException.malformed(
                                        "Missing mandatory session or transport header",
                                        null,
                                    )
                                }
                                val sessionInfo = RtspUtils.parseSessionHeader(sessionHeader)
                                // State -1 rejects this reply. Otherwise the session moves to
                                // state 1 and takes the server's id and timeout before
                                // continueSetup() proceeds.
                                Checks.checkState(
                                    client.state != -1,
                                )
                                client.state = 1
                                client.sessionId = sessionInfo.id
                                client.timeoutMs = sessionInfo.timeoutMs
                                client.continueSetup()
                            }
                            else -> throw IllegalStateException()
                        }
                    }
                } catch (error: ParserException) {
                    // Parser and argument errors raised inside the try are reported as session
                    // errors instead of escaping run().
                    RtspSession.dispatchError(client, e5_2(error))
                } catch (error: IllegalArgumentException) {
                    RtspSession.dispatchError(client, e5_2(error))
                }
            }
        } else {
            // The request line must match REQUEST_PATTERN, and its method and URI parts must
            // parse, or this throws.
            val matcher = RtspUtils.REQUEST_PATTERN.matcher(responseMessage[0])
            Checks.checkArgument(matcher.matches())
            RtspUtils.parseMethod(matcher.group(1)!!)
            Uri.parse(matcher.group(2)!!)
            val index = responseMessage.indexOf("")
            Checks.checkArgument(index > 0)
            val requestMessage = responseMessage.subList(1, index)
            val builder = HeaderBuilder(16)
            builder.parseHeaders(requestMessage)
            val headers = RtspHeaders(builder)
            val separator = RtspUtils.LINE_SEPARATOR
            TextJoiner(separator, 1).join(responseMessage.subList(index + 1, responseMessage.size))
            val sequence = headers.get("CSeq")!!.toInt()
            val owner = sender.session
            // The reply carries the server's CSeq together with the session's user agent and
            // session id.
            val responseHeaders = RtspHeaders(HeaderBuilder(owner.userAgent, owner.sessionId, sequence))
            // Requests from the server are answered with 405 Method Not Allowed
            val response = RtspExchange(405, responseHeaders, "")
            val replyHeaders = response.headers
            val status = response.number
            // Every reply must carry CSeq; the headers built above always supply it.
            Checks.checkArgument(replyHeaders.get("CSeq") != null)
            val lines = FixedListBuilder(4)
            // A status outside this table throws IllegalArgumentException.
            val reason = when (status) {
                200 -> "OK"
                301 -> "Move Permanently"
                302 -> "Move Temporarily"
                400 -> "Bad Request"
                401 -> "Unauthorized"
                404 -> "Not Found"
                405 -> "Method Not Allowed"
                454 -> "Session Not Found"
                455 -> "Method Not Valid In This State"
                456 -> "Header Field Not Valid"
                457 -> "Invalid Range"
                461 -> "Unsupported Transport"
                500 -> "Internal Server Error"
                505 -> "RTSP Version Not Supported"
                else -> throw IllegalArgumentException()
            }
            // The reply is the status line, one "Name: value" line for each value of each header,
            // a blank line, then the payload, which is empty here; a header with two values gives
            // two lines.
            lines.add("RTSP/1.0 $status $reason")
            val multimap = replyHeaders.headerMap
            val names = multimap.map.keys.iterator()
            while (names.hasNext()) {
                val name = names.next()
                val values = multimap.get(name)
                for (i in 0 until values.size) {
                    // Locale.US keeps the formatting independent of the device locale.
                    lines.add(String.format(Locale.US, "%s: %s", name, values[i]))
                }
            }
            lines.add("")
            lines.add(response.payload)
            owner.writer.send(lines.build())
            // The sender's next number is raised past the server's CSeq; for example, number 3
            // with sequence 7 gives 8, while number 9 stays 9.
            sender.number = Math.max(sender.number, sequence + 1)
        }
    }

    /**
     * Opcodes 11 to 28 name the delegated jobs. Opcodes 0 to 10 are matched as literals in run(),
     * so a new constant must not reuse any of those values or another constant's value.
     */
    companion object {
        private const val ONE_SECOND_MS = 1000L

        private const val JOB_REGISTER_LISTENER = 11
        private const val JOB_REMOVE_ACQUISITION = 12
        private const val JOB_NOTIFY_ENTRY_OBSERVER = 13
        private const val JOB_REMOVE_OBSERVER = 14
        private const val JOB_NOTIFY_OBSERVER = 15
        private const val JOB_CODEC_ERROR = 16
        private const val JOB_OUTPUT_FORMAT_CHANGED = 17
        private const val JOB_FORWARD_OUTPUT_FORMAT = 18
        private const val JOB_FORWARD_ENCODED_DATA = 19
        private const val JOB_FORWARD_SURFACE = 20
        private const val JOB_WRITE_USER_DATA = 21
        private const val JOB_POLICY_VIOLATION = 22
        private const val JOB_DISPATCH_TO_LISTENERS = 23
        private const val JOB_FORWARD_SURFACE_REQUEST = 24
        private const val JOB_RELEASE_SURFACE_REQUEST = 25
        private const val JOB_STORE_EVENT = 26
        private const val JOB_RUN_SAFELY = 27
        private const val JOB_POST_JS_MESSAGE = 28
    }
}
