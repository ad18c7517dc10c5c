package audio;

import android.util.Range;

/** The requested audio spec; -1 and DEFAULT_RANGE mean "not asked for". */
public class AudioSettings {
    public static final Range<Integer> DEFAULT_RANGE = new Range<>(-1, -1);

    public int source = -1;
    public int format = -1;
    public int channelCount = -1;
    public Range<Integer> sampleRateRange = DEFAULT_RANGE;
}
