package intents;

import android.app.Activity;

import channel.ResultSink;

/** Launches a PendingIntent for a result from the activity; failures go to the channel result. */
public class Launcher {
    public final Activity activity;
    public final ResultSink channelResult;

    public Launcher(Activity activity, ResultSink channelResult) {
        this.activity = activity;
        this.channelResult = channelResult;
    }
}
