package webview

import messaging.Messenger

/** A JavaScript channel of a web view; its messages go to the Dart side through [api]. */
class JsChannel(val api: Api) {
    class Api(val registrar: Registrar)

    /** The messenger and instance registry shared by the web view APIs. */
    class Registrar(val messenger: Messenger, val instanceRegistry: InstanceRegistry) {
        fun codec() = InstanceCodec(instanceRegistry)
    }

    /** Writes registered instances as their identifiers, lists item by item. */
    class InstanceCodec(private val registry: InstanceRegistry) {
        fun encode(message: Any?): Any? =
            if (message is List<*>) message.map(::encode) else registry.identifierOf(message) ?: message
    }
}
