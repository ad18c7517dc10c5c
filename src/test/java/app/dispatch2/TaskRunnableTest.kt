/*
 * Tests TaskRunnable, which acts on a target with an argument according to an integer opcode. The
 * run helper builds and runs one in a single step. Shared fixtures give each test a metadata
 * directory under the app's files, a single-thread disk executor wrapped in Workers, and a
 * UserDataHolder for session "s1". Disk writes are checked by submitting a task to that same
 * executor and waiting, so the check runs after the queued write. The tests group opcodes by area:
 * retries, reports and user data, external processes, app events and view indexing, encoder
 * callbacks and surfaces, strict mode, event storage, and channels.
 */
package app.dispatch2

import android.database.DatabaseUtils
import android.media.*
import android.net.Uri
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.Observable
import androidx.camera.core.processing.i_2
import bridge.ResultPoster
import channel.ResultSink
import codeless.*
import com.google.firebase.messaging.u_2
import encoder.*
import events.ListenerGroup
import futures.PendingCompleter
import loader.UriLoader
import metadata.MetadataFileStore
import network.NetworkConnection
import org.apache.tika.pipes.async.AsyncProcessor
import org.apache.tika.pipes.pipesiterator.TotalCounter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import payload.TrackedEvent
import reporting.*
import sdk.SdkConfig
import shield.CrashShield
import state.StateSnapshot
import strictmode.PolicyViolation
import surface.*
import tracking.*
import userdata.UserDataHolder
import webview.*
import worker.*
import java.io.File
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dir = File(context.filesDir, "meta")
    private val disk = Executors.newSingleThreadExecutor()
    // Session "s1" places the user files under meta/s1.
    private val userData = UserDataHolder(MetadataFileStore(dir), "s1", Workers(disk))

    private fun run(opcode: Int, target: Any?, argument: Any?) = TaskRunnable(opcode, target, argument).run()

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun retryReportUserIdAndUri() {
        RetryBuffer.pending.apply { clear(); add(9) }
        RetryBuffer.attempts = 0
        run(0, 500, listOf(7, 8))
        run(0, 501, listOf(1))
        // The 500 batch is put ahead of the queued 9, and the 501 batch is not queued. Pending is
        // 7, 8, 9 and attempts ends at 1.
        assertEquals(listOf(7, 8, 9, 1), RetryBuffer.pending + RetryBuffer.attempts)
        RetryBuffer.attempts = 5
        // With attempts at 5, code 503 empties pending and resets attempts to 0.
        run(0, 503, listOf(1))
        assertEquals(0, RetryBuffer.pending.size + RetryBuffer.attempts)
        val settings = ReportSettings()
        run(1, settings, "key")
        // Opcode 1 sets the key's flag to false.
        assertEquals(false, settings.flags["key"])
        val core = ReportingCore(ReportingCore.Controller(userData))
        val file = File(dir, "s1/user")
        run(2, core, " u42 ")
        // Opcode 2 trims the id and writes "u42" on the disk thread. The file is then deleted so
        // the next step can be observed.
        disk.submit(Runnable { assertEquals("u42", file.readText()); file.delete() }).get()
        run(2, core, "u42")
        disk.submit(Runnable {}).get()
        // The same id again writes nothing, so the deleted file stays absent.
        assertFalse(file.exists())
        var got: Any? = null
        val loader = UriLoader { got = String(it) }
        // Opcode 6 reads the URI's bytes into the loader and clears its pending flag.
        run(6, loader, Uri.fromFile(File(dir, "in").apply { writeText("hello") }))
        assertEquals(listOf("hello", false), listOf(got, loader.pending))
        // Opcode 3 posts the value to the sink's success method.
        run(3, ResultPoster(object : ResultSink {
            override fun success(result: Any?) { got = result }
            override fun error(code: String?, message: String?, details: Any?) {}
        }), 42)
        assertEquals(42, got)
    }

    @Test
    fun externalHooks() {
        val cat = ProcessBuilder("cat").start()
        // Opcode 4 feeds the stream to the process's input. cat exits within the timeout only once
        // that input is closed.
        run(4, cat, "in".byteInputStream())
        assertTrue(cat.waitFor(5, TimeUnit.SECONDS))
        assertEquals("in", cat.inputStream.reader().readText())
        // Opcode 5 takes the total from the counter: 7.
        assertEquals(7L, AsyncProcessor().also { run(5, it, TotalCounter { 7 }) }.totalCount)
    }

    @Test
    fun appEventsAndViewIndexingBehindShield() {
        SdkConfig.initialize(context)
        // Opcode 7 logs the app event name under AppEvents.
        run(7, "opened", null)
        assertTrue(logged("AppEvents").single().contains("opened"))
        val sent = CopyOnWriteArrayList<Any?>()
        val indexer = ViewTreeIndexer { sent.add((it as Map<*, *>)["tree"]) }
        run(9, "abc", indexer)
        run(9, "abc", indexer)
        // Opcode 9 with the tree string "abc" records its digest on the indexer.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", indexer.lastDigest)
        // Opcode 8 starts the indexer's timer with the task. The loop waits up to about five
        // seconds for two trees to be sent.
        run(8, indexer, IndexingTask(indexer) { "abc" })
        for (i in 0..500) if (sent.size < 2) Thread.sleep(10)
        indexer.timer!!.cancel()
        run(9, null, indexer)
        run(9, "other", indexer)
        // After the timer is cancelled, opcode 9 with null or different content sends nothing
        // more.
        assertEquals(listOf("abc", "abc"), sent)
    }

    @Test
    fun encoderCallbacksObserversAndSurfaces() {
        val calls = ArrayList<Any?>()
        val listener = object : EncoderListener {
            override fun onOutputConfigUpdate(config: BoundAction) { calls.add(config.value) }
            override fun onEncodedData(chunk: EncodedChunk?) { calls.add(chunk) }
            override fun onError(code: Int, message: String?, cause: Throwable) { calls.add(message) }
        }
        // A direct executor runs listener work on the calling thread.
        val encoder = CodecEncoder("enc", listener) { it.run() }
        val callback = CodecCallback(encoder)
        val format = MediaFormat()
        val error = MediaCodec.CodecException::class.java
            .getDeclaredConstructor(Int::class.java, Int::class.java, String::class.java).apply { isAccessible = true }
        run(17, callback, format)
        encoder.state = CodecEncoder.State.STARTED
        // A format change before STARTED is dropped. After STARTED it reaches the listener.
        run(17, callback, format)
        run(16, callback, error.newInstance(1, 1, "boom"))
        // Only the first codec error is reported.
        run(16, callback, error.newInstance(1, 1, "again"))
        val chunk = EncodedChunk()
        run(19, listener, chunk)
        run(20, SurfaceCallback { calls.add("surface") }, null)
        assertEquals(listOf(format, "boom", chunk, "surface"), calls)
        val buffer = CodecInputBuffer().also { encoder.inputBuffers.add(it) }
        val completer = PendingCompleter().also { encoder.acquisitions.add(it) }
        run(10, encoder, buffer)
        run(12, encoder, completer)
        // Opcodes 10 and 12 remove the given buffer and completer from the encoder's queues.
        assertTrue(encoder.inputBuffers.isEmpty() && encoder.acquisitions.isEmpty())
        encoder.state = CodecEncoder.State.STARTED
        // Listener work that is rejected is logged instead of thrown. Opcode 11 hands the callback
        // a direct executor, and two log lines result in all.
        encoder.listenerExecutor = Executor { throw RejectedExecutionException() }
        run(17, callback, format)
        run(11, Executor { it.run() }, callback)
        run(17, callback, format)
        assertEquals(2, logged("enc").size)
        val seen = ArrayList<Any?>()
        val observer = Observable.Observer<StateSnapshot> { seen.add(it) }
        val holder = WindowInsetsListener().apply { observers.add(observer) }
        val snapshot = StateSnapshot()
        run(15, observer, snapshot)
        run(13, mapOf(observer to 0).entries.single(), snapshot)
        run(14, holder, observer)
        // Opcodes 15 and 13 deliver the snapshot to the observer directly and through a map
        // entry's key. Opcode 14 removes the observer from the holder.
        assertTrue(seen == listOf(snapshot, snapshot) && holder.observers.isEmpty())
        val request = SurfaceRequest()
        // Opcode 24 forwards the request to the owner.
        run(24, SurfaceRequestForwarder(SurfaceRequestForwarder.Owner { seen.add(it) }), request)
        assertSame(request, seen.last())
        val node = i_2()
        val state = SurfaceState().apply { surfaceRequest = request; processorNode = node }
        // A different request leaves surfaceRequest unchanged but releases and clears the
        // processor node.
        run(25, state, SurfaceRequest())
        assertTrue(state.surfaceRequest === request && node.released && state.processorNode == null)
        // The matching request clears surfaceRequest.
        run(25, state, request)
        assertNull(state.surfaceRequest)
    }

    @Test
    fun userDataStrictModeAndListenerGroup() {
        run(21, userData, listOf("a=1", "b=2"))
        // Opcode 21 writes the entries joined by newlines to s1/entries.
        assertEquals("a=1\nb=2", File(dir, "s1/entries").readText())
        val violation = PolicyViolation("v")
        // Opcode 22 logs the violation with the fragment name and rethrows the same object.
        assertSame(violation, assertThrows(Throwable::class.java) { run(22, "MyFragment", violation) })
        assertEquals(listOf("Policy violation with PENALTY_DEATH in MyFragment"), logged("FragmentStrictMode"))
        val items = ArrayList<Any?>()
        val group = ListenerGroup()
        group.listeners.add { items.add(it) }
        group.listeners.add { throw IllegalStateException() }
        run(23, group, i_2())
        run(23, group, i_2())
        // Across two runs only one item is recorded, and neither run throws.
        assertEquals(1, items.size)
    }

    @Test
    fun eventsStoredThenEmittedAtThreshold() {
        val opens = ArrayList<Runnable>()
        // The store's open step is queued rather than run, so events stay in memory until it runs.
        val store = EventStore(context) { opens.add(it) }
        val sent = ArrayList<List<String?>>()
        val tracker = EventTracker(store, 2) { events -> sent.add(events.map { it.name }); true }
        repeat(9) { run(26, tracker, TrackedEvent("e$it")) }
        assertEquals(9, store.pending.size)
        opens.single().run()
        // With the store open, the tenth event makes the tracker send all ten at once. The
        // database is then empty.
        run(26, tracker, TrackedEvent("e9"))
        assertEquals(listOf((0..9).map { "e$it" }), sent)
        assertEquals(0L, DatabaseUtils.queryNumEntries(store.database, "events"))
        val failing = EventTracker(store, 1, NetworkConnection { error("down") })
        run(26, failing, TrackedEvent("x"))
        // A failing connection clears the emitting flag and logs one line.
        assertFalse(failing.emitting.get())
        assertEquals(1, logged("EventTracker").size)
    }

    @Test
    fun runSafelyAndJsChannelMessage() {
        val errors = ArrayList<Throwable>()
        val boom = IllegalStateException()
        run(27, Runnable { throw boom }, u_2 { errors.add(it) })
        run(27, null, u_2 { errors.add(it) })
        // Opcode 27 runs the runnable and passes what it throws to the handler. A null target
        // reports nothing.
        assertEquals(listOf(boom), errors)
        val sent = ArrayList<Any?>()
        val registry = InstanceRegistry()
        val channel = JsChannel(JsChannel.Api(JsChannel.Registrar({ _, message, reply -> sent.add(message); reply(null) }, registry)))
        run(28, channel, "hi")
        val id = registry.add(channel)
        run(28, channel, "hi")
        // Opcode 28 sends nothing until the channel is registered. It then sends the registry id
        // with the message.
        assertEquals(listOf(listOf(id, "hi")), sent)
    }
}
