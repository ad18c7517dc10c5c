/*
 * Wraps one Toolbar widget in a final field, set once at construction.
 */
package actionbar;

import android.widget.Toolbar;

public class ToolbarWrapper {
    public final Toolbar widget;

    public ToolbarWrapper(Toolbar widget) {
        this.widget = widget;
    }
}
