package keyboard;

import android.view.View;

/** Soft-keyboard controller for API 30 and above. */
public class KeyboardControllerApi30 {
    public View view;

    public KeyboardControllerApi30(View view, int kind) {
        this.view = view;
    }
}
