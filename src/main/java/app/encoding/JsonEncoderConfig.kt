package app.encoding

/** Writes one value through the context: an object encoder adds named fields, a value encoder one plain value. */
typealias JsonEncoder = (Any, JsonEncoderContext) -> Unit

/** The settings of a JSON encoder; [fallbackEncoder] writes objects of classes that have no encoder. */
class JsonEncoderConfig(
    @JvmField val objectEncoders: Map<Class<*>, JsonEncoder>,
    @JvmField val valueEncoders: Map<Class<*>, JsonEncoder>,
    @JvmField val fallbackEncoder: JsonEncoder,
    @JvmField val ignoreNullValues: Boolean
)
