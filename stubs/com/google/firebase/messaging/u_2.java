// Stand-in for the messaging library's error handler, handed in by its caller.
package com.google.firebase.messaging;

public interface u_2 {
    void a(Throwable t);
}
