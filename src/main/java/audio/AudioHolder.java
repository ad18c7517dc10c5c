package audio;

import android.os.Handler;

import java.util.function.Consumer;

/** The audio event dispatcher: events reach the listener on the handler's thread. */
public class AudioHolder {
    public final Handler handler;
    public final Consumer<Exception> listener;

    public AudioHolder(Handler handler, Consumer<Exception> listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
