package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.features.data.model.common.Document

internal class DocumentDataSource(private val loadDocumentsUseCase: LoadDocumentsUseCase) {

    /**
     * The keys of the documents of the document's type that the country offers.
     */
    suspend fun resolveSidenessKeys(document: Document, country: String): List<String> =
        loadDocumentsUseCase.loadDocuments(LoadDocumentsUseCase.Request(country, document.type)).documents.map { it.key }
}
