/*
 * Keeps one AudioHolder, fixed at construction.
 */
package renderer;

import audio.AudioHolder;

public class AudioRendererHolder {
    public final AudioHolder audioHolder;

    public AudioRendererHolder(AudioHolder audioHolder) {
        this.audioHolder = audioHolder;
    }
}
