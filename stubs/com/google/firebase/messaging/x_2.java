// Stand-in for the messaging library's small four-field holder: fields b..e are Object, h() gives them as a list.
package com.google.firebase.messaging;

import java.util.Arrays;

public class x_2 {
    public Object b;
    public Object c;
    public Object d;
    public Object e;

    public x_2(int kind, boolean frozen) {
    }

    /** The built value: b, c, d and e in that order. */
    public Object h() {
        return Arrays.asList(b, c, d, e);
    }
}
