package exchange

import rtsp.RtspHeaders

/** An RTSP reply: status [number], [headers] and the body in [payload]. */
class RtspExchange(val number: Int, val headers: RtspHeaders, val payload: String)
