package app.encoding

import android.util.JsonWriter
import java.io.Writer

/** Writes values as JSON into a writer, picking each object's encoder by its class. */
class JsonEncoderContext(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, JsonEncoder>,
    private val valueEncoders: Map<Class<*>, JsonEncoder>,
    private val fallbackEncoder: JsonEncoder,
    private val ignoreNullValues: Boolean
) {
    @JvmField
    val jsonWriter = JsonWriter(writer)

    /** Writes [value]: through its class's encoder when there is one, else as plain JSON, else through the fallback. */
    fun add(value: Any?): JsonEncoderContext {
        val objectEncoder = value?.let { objectEncoders[it.javaClass] }
        val valueEncoder = value?.let { valueEncoders[it.javaClass] }
        when {
            value == null -> jsonWriter.nullValue()
            objectEncoder != null -> addObject(value, objectEncoder)
            valueEncoder != null -> valueEncoder(value, this)
            value is String -> jsonWriter.value(value)
            value is Boolean -> jsonWriter.value(value)
            value is Number -> jsonWriter.value(value)
            value is Map<*, *> -> {
                jsonWriter.beginObject()
                for ((key, entry) in value) add(key.toString(), entry)
                jsonWriter.endObject()
            }
            value is Iterable<*> -> {
                jsonWriter.beginArray()
                for (item in value) add(item)
                jsonWriter.endArray()
            }
            else -> addObject(value, fallbackEncoder)
        }
        return this
    }

    private fun addObject(value: Any, encoder: JsonEncoder) {
        jsonWriter.beginObject()
        encoder(value, this)
        jsonWriter.endObject()
    }

    /** Adds a named field; a null value is left out when null values are ignored. */
    fun add(name: String, value: Any?): JsonEncoderContext {
        if (value == null && ignoreNullValues) return this
        jsonWriter.name(name)
        return add(value)
    }

    /** Ends the document; throws when it is incomplete. */
    fun close() {
        jsonWriter.close()
    }
}
