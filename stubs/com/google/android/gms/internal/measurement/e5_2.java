// Stand-in for the media library's RTSP playback exception.
package com.google.android.gms.internal.measurement;

import java.io.IOException;

public class e5_2 extends IOException {
    public e5_2() {
    }

    public e5_2(String message) {
        super(message);
    }

    public e5_2(Throwable cause) {
        super(cause);
    }
}
