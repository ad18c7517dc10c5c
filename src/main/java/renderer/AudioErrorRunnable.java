package renderer;

import audio.AudioHolder;

/** Reports an audio event to the holder's listener. Only kind 8, the audio sink error, exists. */
public class AudioErrorRunnable implements Runnable {
    private final AudioHolder holder;
    private final Exception error;

    public AudioErrorRunnable(AudioHolder holder, Exception error, int kind) {
        this.holder = holder;
        this.error = error;
    }

    @Override
    public void run() {
        holder.listener.accept(error);
    }
}
