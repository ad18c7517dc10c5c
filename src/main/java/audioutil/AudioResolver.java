/*
 * Picks recording parameters: a source or encoding left at -1 falls back to camcorder input or
 * 16-bit PCM, and an unrecordable sample rate is swapped for the nearest recordable one from a
 * fixed list.
 */
package audioutil;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Range;

import audio.AudioSettings;

public final class AudioResolver {
    private static final int[] RATES = {48000, 44100, 32000, 22050, 16000, 11025, 8000};

    public static int resolveSource(AudioSettings settings) {
        return settings.source != -1 ? settings.source : MediaRecorder.AudioSource.CAMCORDER;
    }

    public static int resolveFormat(AudioSettings settings) {
        return settings.format != -1 ? settings.format : AudioFormat.ENCODING_PCM_16BIT;
    }

    /** preferred when the device records it, otherwise the nearest recordable rate inside range. */
    public static int resolveSampleRate(Range<Integer> range, int channelCount, int format, int preferred) {
        int best = preferred;
        if (!isSupported(preferred, channelCount, format)) {
            for (int rate : RATES) {
                // The first qualifying rate replaces preferred; later ones replace it only when
                // nearer. Preferred 50000 with range 8000–48000 picks 48000 when recordable; if
                // none qualifies, preferred comes back unchanged.
                if (range.contains(rate) && isSupported(rate, channelCount, format)
                        && (best == preferred || Math.abs(rate - preferred) < Math.abs(best - preferred))) {
                    best = rate;
                }
            }
        }
        return best;
    }

    private static boolean isSupported(int rate, int channelCount, int format) {
        int mask = channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        // A positive minimum buffer size means the device accepts this configuration.
        return AudioRecord.getMinBufferSize(rate, mask, format) > 0;
    }
}
