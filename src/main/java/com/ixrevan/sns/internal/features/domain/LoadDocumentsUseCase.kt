/*
 * Builds the list of document options offered for a country and document type from the dynamic
 * repository. The requested country is accepted only when it appears in the config's countries
 * setting. Its entry in documentsByCountry then supplies candidate keys, and each key is kept only
 * if the document catalog lists it for the requested type.
 */
package com.ixrevan.sns.internal.features.domain

import com.ixrevan.sns.internal.core.domain.AppDependencies
import com.ixrevan.sns.internal.core.domain.base.BaseUseCase
import com.ixrevan.sns.internal.features.data.model.common.DocumentOption
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataRepository

class LoadDocumentsUseCase(
    private val repository: DynamicDataRepository,
) : BaseUseCase() {

    constructor(appDependencies: AppDependencies) : this(
        appDependencies.dynamicDataRepository
    )

    class Request(
        val country: String?,
        val documentType: String?,
    )

    data class Result(
        val currentCountryKey: String?,
        val documents: List<DocumentOption>,
    )

    suspend fun loadDocuments(request: Request): Result {
        val config = repository.getCountryConfig()

        // The country survives only if settings["countries"] is a non-empty map holding it as a
        // String key with a String value. Otherwise currentCountryKey is null and no documents are
        // returned.
        val currentCountryKey = request.country?.takeIf { current ->
            val availableCountries = (config.settings?.get("countries") as? Map<*, *>)
                ?.filter { (key, value) -> key is String && value is String }
                ?.takeIf { it.isNotEmpty() }
                ?.entries
                ?.mapNotNull { (key, value) ->
                    val countryKey = key as? String ?: return@mapNotNull null
                    val countryValue = value as? String ?: return@mapNotNull null
                    countryKey to countryValue
                }
                ?.toMap()
            availableCountries?.containsKey(current) == true
        }
        val documentCatalog = repository.getDocumentCatalog()
        // With no documentType the allowed set is empty, so the filter below drops every key and
        // documents comes out empty.
        val allowedDocumentsForType = request.documentType
            ?.let { documentCatalog.optionsFor(DocumentType(it)) }
            ?.map { it.key }
            ?.toSet()
            .orEmpty()

        // A missing or non-map entry for the country gives an empty list, and non-String keys in
        // that map are skipped.
        val documents = (currentCountryKey?.let { config.documentsByCountry?.get(it) } as? Map<*, *>)
            ?.keys
            ?.filterIsInstance<String>()
            ?.filter { it in allowedDocumentsForType }
            ?.map { DocumentOption.fromKey(it) }
            .orEmpty()

        return Result(
            currentCountryKey = currentCountryKey,
            documents = documents,
        )
    }
}
