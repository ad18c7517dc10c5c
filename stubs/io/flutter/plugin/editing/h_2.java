// Stand-in for the Flutter engine's spell-check handler, handed in by the host.
package io.flutter.plugin.editing;

import channel.ResultSink;

public interface h_2 {
    void a(String locale, String text, ResultSink result);
}
