// Stand-in for the Flutter engine's Scribe (stylus handwriting) handler, handed in by the host.
package io.flutter.plugin.editing;

public interface g_2 {
    boolean c();

    boolean d();

    void e();
}
