package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.features.data.model.common.DocumentOption
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject

private const val CONFIG_FILE = "/sns/dynamic_config.json"

/**
 * Serves the dynamic config. The config is the JSON file shipped with the module, read once and kept by a
 * [DataKeeper]; a failed read is tried again on the next call.
 */
class DynamicDataRepository {

    private val config = DataKeeper<DynamicConfig>(CoroutineScope(SupervisorJob()), Dispatchers.IO, { _, _ -> readConfig() }, "DynamicConfig")

    suspend fun getCountryConfig(): DynamicConfig = checkNotNull(config.getOrThrow(false))

    suspend fun getConfigOrNull(): DynamicConfig? = config.refresh(false).getDataOrNull()

    suspend fun getDocumentCatalog() = DocumentCatalog(getCountryConfig().documentTypes.orEmpty())

    private fun readConfig(): DynamicConfig {
        val text = checkNotNull(javaClass.getResourceAsStream(CONFIG_FILE)) { "$CONFIG_FILE missing" }
            .bufferedReader().use { it.readText() }
        val root = Json.parseToJsonElement(text).jsonObject
        fun part(name: String) = (root[name] as? JsonObject)?.plainMap()
        return DynamicConfig(part("settings"), part("documentsByCountry"), part("documentTypes"))
    }
}

/**
 * Plain Kotlin values: String, Boolean, Map and List.
 */
class DynamicConfig(
    val settings: Map<String, Any?>?,
    val documentsByCountry: Map<String, Any?>?,
    val documentTypes: Map<String, Any?>?
)

/**
 * The document keys the config allows for each document type.
 */
class DocumentCatalog(private val documentTypes: Map<String, Any?>) {

    fun optionsFor(type: DocumentType): List<DocumentOption> =
        (documentTypes[type.value] as? List<*>).orEmpty().filterIsInstance<String>().map(DocumentOption::fromKey)
}

private fun JsonObject.plainMap(): Map<String, Any?> = mapValues { it.value.plain() }

private fun JsonElement.plain(): Any? = when (this) {
    is JsonObject -> plainMap()
    is JsonArray -> map { it.plain() }
    is JsonPrimitive -> if (isString) content else booleanOrNull
}
