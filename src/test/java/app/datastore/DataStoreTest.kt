/*
 * Tests a file-backed store whose data flow follows both its own updates and outside changes to
 * its file, plus the DataStoreCoroutine and FlowCollectorAdapter forms that bridge callbacks,
 * channels and flows. Each test builds stores on a fresh temporary directory and runs their work
 * in one shared coroutine scope. The After hook cancels that scope and deletes the directory.
 * Several tests read the store's write actor and the map of shared directory observers, which the
 * INVISIBLE_MEMBER suppression lets the test reach.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.datastore

import android.app.Activity
import android.net.Uri
import android.view.InputEvent
import android.view.MotionEvent
import consumers.ValueConsumer
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.concurrent.Executor
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.flow.internal.NULL
import layout.WindowLayoutSource
import layoutbackend.LayoutBackend
import measurement.MeasurementClient
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import updates.UpdateController
import updates.UpdateInfo
import updates.UpdateReason

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    private val dir = Files.createTempDirectory("store").toFile()
    private val file = File(dir, "data.txt")
    /**
     * Store work runs in this scope. Cancelling it ends the stores: their data flows complete, and
     * updates fail with the cancellation's cause.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())

    @After
    fun close() {
        // Cancel first so that no store coroutine is still touching the directory while it is
        // deleted.
        scope.cancel()
        dir.deleteRecursively()
    }

    @Test
    fun dataFollowsUpdatesAndTheFileUntilFinal() = runBlocking {
        file.writeText("a")
        val store = DataStoreImpl(file, scope)
        // produceIn keeps one collector active and buffers its values, so each later emission can
        // be received in order.
        val values = store.data.produceIn(this)
        assertEquals("a", values.receive())
        // updateData returns the new value, and the same "a+b" then reaches the running collector.
        assertEquals("a+b", store.updateData { "$it+b" })
        assertEquals("a+b", values.receive())
        // Writing a sibling file and renaming it over the data file is an outside change, which
        // the file watch must report.
        File(dir, "tmp").apply { writeText("x") }.renameTo(file)
        assertEquals("x", withTimeout(10_000) { values.receive() })
        // The last collector leaving stops the watching.
        values.cancel()
        // Wait until every coroutine in the scope has ended, so the watch has really been torn
        // down before the map is checked.
        withTimeout(10_000) { scope.coroutineContext.job.children.forEach { it.join() } }
        // Shared observers are keyed by the directory's canonical path. The entry is gone once
        // nothing collects.
        assertNull(MulticastFileObserver.observers[dir.canonicalPath])
        val rest = store.data.produceIn(this)
        assertEquals("x", rest.receive())
        // Cancelling the scope closes a live collection instead of leaving it waiting.
        scope.cancel()
        assertTrue(rest.receiveCatching().isClosed)
    }

    @Test
    fun outsideChangesWhileNobodyCollectsAreRead() = runBlocking {
        file.writeText("v1")
        val store = DataStoreImpl(file, scope)
        assertEquals("v1", store.data.first())
        // Nobody is collecting here, so the update must read this outside write and build
        // "outside+local" from it.
        file.writeText("outside")
        assertEquals("outside+local", store.updateData { "$it+local" })
        file.writeText("again")
        assertEquals("again", store.data.first())
    }

    @Test
    fun updatesRunOneAtATime() = runBlocking {
        val store = DataStoreImpl(file, scope)
        // Twenty concurrent updates each append "+" to the value they see. The file starts absent
        // and reads as empty, so exactly twenty "+" proves that no two updates overlapped.
        List(20) { async(Dispatchers.Default) { store.updateData { "$it+" } } }.awaitAll()
        assertEquals("+".repeat(20), file.readText())
    }

    @Test
    fun failedReadsAndClosedStores() = runBlocking {
        // A directory at the data path makes both reads and updates fail with IOException.
        file.mkdir()
        val broken = DataStoreImpl(file, scope)
        assertThrows(IOException::class.java) { runBlocking { broken.data.first() } }
        assertThrows(IOException::class.java) { runBlocking { broken.updateData { "x" } } }
        val closed = DataStoreImpl(File(dir, "b"), scope)
        // Once the write actor's message channel is closed, updateData fails with
        // ClosedSendChannelException.
        closed.writeActor.messages.close()
        assertThrows(ClosedSendChannelException::class.java) { runBlocking { closed.updateData { "x" } } }
        // After the scope is cancelled with the message "gone", updates rethrow that cancellation
        // and data completes with no values.
        scope.cancel(CancellationException("gone"))
        scope.coroutineContext.job.join()
        val e = assertThrows(CancellationException::class.java) { runBlocking { broken.updateData { "x" } } }
        assertEquals("gone", e.message)
        assertEquals(emptyList<Any?>(), broken.data.toList())
    }

    @Test
    fun watchersOfOneDirectoryShareAnObserver() = runBlocking {
        val signals = Channel<Int>(Channel.UNLIMITED)
        // Kind 2 watches the given file inside a channel flow. Every emission sends this watcher's
        // number into signals.
        fun watch(f: File, n: Int) = launch { channelFlow<Unit> { DataStoreCoroutine(f, 2)(this) }.collect { signals.send(n) } }
        val one = watch(file, 1)
        // The "./" segment names the same file. Its canonical directory path matches, so both
        // watchers share one observer.
        val two = watch(File(dir.path + "/./data.txt"), 2)
        // Each watcher emits once when it starts.
        assertEquals(setOf(1, 2), setOf(signals.receive(), signals.receive()))
        val observer = MulticastFileObserver.observers[dir.canonicalPath]!!
        observer.onEvent(0, "other")
        // An event for another file name reaches no listener. An event for "data.txt" reaches
        // both.
        observer.onEvent(0, "data.txt")
        assertEquals(setOf(1, 2), setOf(signals.receive(), signals.receive()))
        one.cancelAndJoin()
        // Cancelling one watcher removes only its listener, and the observer stays registered.
        assertEquals(1, observer.listeners.size)
        two.cancelAndJoin()
        assertNull(MulticastFileObserver.observers[dir.canonicalPath])
        // Nothing extra was queued, so the "other" event produced no signal.
        assertNull(signals.tryReceive().getOrNull())
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun sendReportsChannelResult() = runBlocking {
        // Capacity 1 lets the send complete without a receiver.
        val channel = Channel<Any?>(1)
        // Kind 3 sends the value and returns the ChannelResult instead of throwing.
        assertTrue((DataStoreCoroutine(channel, 5, 3)(null) as ChannelResult<Unit>).isSuccess)
        assertEquals(5, channel.receive())
        channel.close()
        // A channel closed without a cause yields ClosedSendChannelException. One closed with a
        // cause yields that cause.
        assertTrue((DataStoreCoroutine(channel, 5, 3)(null) as ChannelResult<Unit>).exceptionOrNull() is ClosedSendChannelException)
        val failed = Channel<Any?>(1).apply { close(IOException("cause")) }
        assertEquals("cause", (DataStoreCoroutine(failed, 5, 3)(null) as ChannelResult<Unit>).exceptionOrNull()?.message)
    }

    @Test
    fun combineLayoutChannelScopeAndMeasurement() = runBlocking {
        val combine = CombineTransform { it.joinToString("|") }
        // Combining two single-value flows gives one combined value, "1|2".
        assertEquals(listOf("1|2"), flow<Any?> { DataStoreCoroutine(arrayOf<Flow<Any?>>(flowOf(1), flowOf(2)), combine)(this) }.toList())

        val registered = mutableListOf<ValueConsumer>()
        // The fake backend records registered consumers and hands each one the activity through
        // the executor it was given.
        val backend = object : LayoutBackend {
            override fun register(activity: Activity, executor: Executor, consumer: ValueConsumer) {
                registered += consumer
                executor.execute { consumer.accept(activity) }
            }

            override fun unregister(consumer: ValueConsumer) {
                registered -= consumer
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // first() takes the delivered activity and ends the flow, and ending the flow unregisters
        // the consumer.
        assertSame(activity, callbackFlow<Any?> { DataStoreCoroutine(WindowLayoutSource(backend), activity, 5)(this) }.first())
        assertTrue(registered.isEmpty())

        val got = mutableListOf<Any?>()
        // Kind 6 emits every value of the flow into the collector, in order.
        coroutineScope { DataStoreCoroutine(FlowCollector<Any?> { got += it }, flowOf(1, 2, 3), 6)(this) }
        val block: suspend CoroutineScope.(FlowCollector<Any?>) -> Unit = { it.emit(this) }
        // The block runs with the current scope as receiver and emits that scope itself.
        DataStoreCoroutine(block, FlowCollector { got += it })(this)
        assertEquals(listOf(1, 2, 3, this), got)

        val event = MotionEvent.obtain(0, 0, 0, 0f, 0f, 0)
        val client = MeasurementClient(object : MeasurementClient.Api {
            override suspend fun registerSource(source: Uri, event: InputEvent) {
                got.add(listOf(source, event))
            }
        })
        // The measurement form forwards the URI and the input event to registerSource.
        DataStoreCoroutine(client, Uri.parse("https://example.test/s"), event)(null)
        assertEquals(listOf(Uri.parse("https://example.test/s"), event), got.last())
    }

    @Test
    fun collectorKinds() = runBlocking {
        val got = mutableListOf<Any?>()
        // Kind 1 passes each emitted value to the ValueConsumer.
        FlowCollectorAdapter(ValueConsumer { got += it }, 1).emit(5)
        // Kind 2 sends into the channel, replacing null with the NULL marker.
        assertEquals(listOf(NULL, 7), channelFlow<Any?> { FlowCollectorAdapter(this, 2).run { emit(null); emit(7) } }.toList())
        val controller = UpdateController { value, reason -> got.add(listOf(value, reason)) }
        val info = UpdateInfo(MutableStateFlow("v2"))
        // Kind 3 stores the info as latestInfo and reports the info's current value "v2" with
        // reason GENERAL.
        FlowCollectorAdapter(controller, 3).emit(info)
        assertSame(info, controller.latestInfo)
        assertEquals(listOf(5, listOf("v2", UpdateReason.GENERAL)), got)
    }
}
