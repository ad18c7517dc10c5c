/*
 * Maps a document to a capture sideness (double, single or unknown) using the per-country
 * documents section of the dynamic config. resolveSideness fetches the country's map once. It then
 * either reads one type's doubleSided flag or asks DocumentDataSource for candidate keys and
 * requires their flags to agree. The file-private getPath helper performs every nested lookup.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataRepository
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocumentCaptureLogger
import com.ixrevan.sns.internal.features.presentation.preview.photo.SNSPreviewPhotoDocumentViewModel.DocumentSideness

internal class DocumentSidenessResolver(
    private val repository: DynamicDataRepository,
    private val dataSource: DocumentDataSource,
) {

    suspend fun resolveSideness(
        document: Document,
        country: String?,
        documentTypeKey: String? = null
    ): DocumentSideness {
        DocumentCaptureLogger.d(
            "DocCapture",
            "resolveDocumentSideness for $country and $documentTypeKey"
        )

        // A null country leaves docsByCountry null, so every later lookup yields null and the
        // result is UNKNOWN.
        val docsByCountry = country?.let {
            repository.getConfigOrNull()?.documentsByCountry?.getPath<Map<*, *>>(listOf(it))
        }

        // An explicit documentTypeKey takes priority over the keys derived from the document.
        val sideness = if (documentTypeKey != null) {
            findDoubleSidedFlag(docsByCountry, documentTypeKey)
        } else {
            country?.let { resolveSidenessFromConfig(document, it, docsByCountry) }
        }

        return when (sideness) {
            true -> DocumentSideness.DOUBLE
            false -> DocumentSideness.SINGLE
            null -> DocumentSideness.UNKNOWN
        }
    }

    private suspend fun resolveSidenessFromConfig(
        document: Document,
        country: String,
        docsByCountry: Map<*, *>?,
    ): Boolean? {
        // Each key maps to true, false or null when its flag is missing, and the set collapses
        // duplicates. For example, [true, true] gives true, but [true, false], [true, null] or no
        // keys at all give null, which becomes UNKNOWN.
        return dataSource
            .resolveSidenessKeys(document, country)
            .map { key -> findDoubleSidedFlag(docsByCountry, key) }
            .toSet()
            .singleOrNull()
    }

    /*
     * Reads the doubleSided flag of the given document type from the country documents map
     */
    private fun findDoubleSidedFlag(docsByCountry: Map<*, *>?, typeKey: String): Boolean? {
        return docsByCountry
            ?.getPath<Boolean>(sidenessPath(typeKey))
    }

    /**
     * For a type key "PASSPORT" the path is ["PASSPORT", "doubleSided"].
     */
    private fun sidenessPath(typeKey: String) = listOf(
        typeKey,
        "doubleSided"
    )

}

/*
 * Walks nested maps along the path and returns the value under the last key if it is a T
 */
private inline fun <reified T> Map<*, *>.getPath(path: List<String>): T? {
    var current: Map<*, *> = this
    // Every key except the last must lead to a nested map, and a missing or non-map step returns
    // null; a one-key path skips the loop and reads this map directly.
    for (index in 0 until path.lastIndex) {
        val next = current[path[index]] as? Map<*, *> ?: return null
        // Each intermediate map is rebuilt with only String keys and non-null values before the
        // next step reads it.
        current = next.entries
            .mapNotNull { (key, value) ->
                val stringKey = key as? String ?: return@mapNotNull null
                val nonNullValue = value ?: return@mapNotNull null
                stringKey to nonNullValue
            }
            .toMap()
    }
    // The reified T lets the cast check the real type, so a value of another type yields null
    // instead of throwing.
    return current[path.last()] as? T
}
