// Stand-in for the Flutter engine's accessibility bridge over its root view a.
package io.flutter.view;

import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

public class g_2 {
    public final View a;

    public g_2(View a) {
        this.a = a;
    }

    /** Sends an accessibility event of eventType for the virtual node nodeId. */
    public void h(int nodeId, int eventType) {
        AccessibilityEvent event = new AccessibilityEvent(eventType);
        event.setSource(a, nodeId);
        ViewParent parent = a.getParent();
        if (parent != null) {
            parent.requestSendAccessibilityEvent(a, event);
        }
    }
}
