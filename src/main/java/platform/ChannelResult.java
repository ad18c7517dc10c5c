/*
 * A channel result sink that can also report a method as not implemented.
 */
package platform;

import channel.ResultSink;

public interface ChannelResult extends ResultSink {
    void notImplemented();
}
