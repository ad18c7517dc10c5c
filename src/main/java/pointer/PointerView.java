package pointer;

import android.content.Context;
import android.view.View;

/** A view whose mouse cursor is set by name. */
public class PointerView extends View implements views.ContextView {
    public PointerView(Context context) {
        super(context);
    }
}
