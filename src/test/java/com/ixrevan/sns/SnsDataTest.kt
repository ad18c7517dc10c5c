/*
 * Covers two data paths. The first is DataKeeper, a cache that fetches through a suspend function
 * which receives the previous value. The second is the document use case and the sideness
 * resolver, both reading the bundled dependencies. The keeper runs on a StandardTestDispatcher
 * bound to the test scheduler with backgroundScope, so concurrent updates and state changes happen
 * deterministically.
 */
package com.ixrevan.sns

import com.ixrevan.sns.internal.core.domain.AppDependencies
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.DocumentOption
import com.ixrevan.sns.internal.features.data.repository.dynamic.*
import com.ixrevan.sns.internal.features.domain.*
import com.ixrevan.sns.internal.features.domain.LoadDocumentsUseCase.*
import com.ixrevan.sns.internal.features.presentation.preview.photo.SNSPreviewPhotoDocumentViewModel.DocumentSideness.*
import kotlinx.coroutines.*
import kotlinx.coroutines.test.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SnsDataTest {

    @Test
    fun keeperFetchesOnceAndKeepsDataOnFailure() = runTest {
        var calls = 0
        var failure: Exception? = null
        // Counts calls, throws the current failure if one is set, and otherwise returns
        // v<n>:<previous>, so each value shows how many fetches ran and what each one was given.
        val fetcher: suspend (Any?, String?) -> String? = { _, old -> calls++; failure?.let { throw it }; "v$calls:$old" }
        val keeper = DataKeeper(backgroundScope, StandardTestDispatcher(testScheduler), fetcher, "k")
        assertEquals(DataState.success("v1:null"), keeper.refresh(false))
        keeper.refresh(false)
        // The second refresh was given v1:null, and getOrThrow returns the cached data without
        // fetching again.
        assertEquals("v2:v1:null", keeper.getOrThrow(true))
        // The two concurrent updates share one fetch, and refreshIfEmpty does nothing once setData
        // has filled the keeper, so the count stays at 3.
        List(2) { launch { keeper.update() } }.joinAll()
        keeper.setData("x")
        keeper.refreshIfEmpty()
        assertEquals(3, calls)
        keeper.clear()
        keeper.refreshIfEmpty()
        // After clear, refreshIfEmpty fetches again with no previous value.
        assertEquals(DataState.success("v4:null"), keeper.publicState.value)
        failure = IllegalStateException("down")
        // A failed refresh keeps the last data alongside the error, and getOrThrow rethrows that
        // failure.
        assertEquals(DataState.error("v4:null", failure), keeper.refresh(true))
        assertSame(failure, runCatching { keeper.getOrThrow(true) }.exceptionOrNull())
    }

    @Test
    fun documentsAndSidenessFromConfig() = runTest {
        val dependencies = AppDependencies()
        val useCase = LoadDocumentsUseCase(dependencies)
        val usa = Result("USA", listOf("PASSPORT", "ID_CARD", "DRIVERS").map(DocumentOption::fromKey))
        assertEquals(usa, useCase.loadDocuments(Request("USA", "IDENTITY")))
        // DEU has documents but is not among the settings' countries
        assertEquals(Result(null, emptyList()), useCase.loadDocuments(Request("DEU", "IDENTITY")))
        // A null document type gives the country with no options.
        assertEquals(Result("GBR", emptyList()), useCase.loadDocuments(Request("GBR", null)))
        val resolver = DocumentSidenessResolver(dependencies.dynamicDataRepository, DocumentDataSource(useCase))
        val identity = Document("IDENTITY")
        val sides = listOf(
            resolver.resolveSideness(identity, "USA", "ID_CARD"),
            resolver.resolveSideness(identity, "USA", "PASSPORT"),
            resolver.resolveSideness(Document("DRIVING"), "USA"),
            resolver.resolveSideness(identity, "USA"), // candidate keys disagree
            resolver.resolveSideness(identity, null, "ID_CARD"),
            resolver.resolveSideness(identity, "USA", "RESIDENCE")
        )
        // ID cards and driving documents are double-sided and passports single-sided; no country
        // or an unknown key gives UNKNOWN.
        assertEquals(listOf(DOUBLE, SINGLE, DOUBLE, UNKNOWN, UNKNOWN, UNKNOWN), sides)
    }
}
