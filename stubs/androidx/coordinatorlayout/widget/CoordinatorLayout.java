// Stand-in for the coordinator layout: keeps the window insets and lays out again under new ones.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Objects;

public class CoordinatorLayout extends FrameLayout {
    private Object lastInsets;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public <T> T setWindowInsets(T insets) {
        if (!Objects.equals(lastInsets, insets)) {
            lastInsets = insets;
            requestLayout();
        }
        return insets;
    }
}
