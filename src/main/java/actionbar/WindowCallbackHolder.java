package actionbar;

import android.view.Window;
import android.widget.Toolbar;

/** The toolbar action bar; it forwards menu changes to the window callback. */
public class WindowCallbackHolder {
    public final Window.Callback callback;
    public final ToolbarWrapper toolbar;

    public WindowCallbackHolder(Window.Callback callback, Toolbar toolbar) {
        this.callback = callback;
        this.toolbar = new ToolbarWrapper(toolbar);
    }
}
