package rtsp

import com.google.android.gms.internal.measurement.e5_2

/** The server refused a SETUP over UDP (status 461). */
class UdpUnsupportedException(message: String) : e5_2(message)
