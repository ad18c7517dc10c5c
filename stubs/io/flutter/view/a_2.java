// Stand-in for the Flutter engine's accessibility channel holder: a holds the accessibility bridge.
package io.flutter.view;

public class a_2 {
    public final Object a;

    public a_2(Object a) {
        this.a = a;
    }
}
