package app.example

import app.dispatch.DispatchAdapter
import com.ixrevan.sns.internal.core.domain.AppDependencies
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.domain.DocumentDataSource
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver
import com.ixrevan.sns.internal.features.domain.LoadDocumentsUseCase
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rtsp.RtspHeaders

/**
 * Calls a few of the library's jobs the way a caller does and prints what comes back. It runs in
 * Robolectric's Android runtime, since the library needs one: `mvn -B -q -Pexample test`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // RTSP request headers, in the order they were added.
        val request = DispatchAdapter("ExamplePlayer/1.0", "5F2A9C", 7)
        request.parseHeaders(listOf("Accept: application/sdp", "Accept: text/plain"))
        RtspHeaders(request).headerMap.map.forEach { (name, values) -> println("$name: $values") }

        // The sideness of identity documents, from the shipped country config.
        val dependencies = AppDependencies()
        val documents = LoadDocumentsUseCase(dependencies)
        val resolver = DocumentSidenessResolver(dependencies.dynamicDataRepository, DocumentDataSource(documents))
        runBlocking {
            for (type in listOf("ID_CARD", "PASSPORT")) {
                println("USA $type: " + resolver.resolveSideness(Document("IDENTITY"), "USA", type))
            }
            println("USA driving documents: " + resolver.resolveSideness(Document("DRIVING"), "USA"))
        }
    }
}
