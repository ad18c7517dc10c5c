package accessibility;

import android.view.View;

/** An accessibility command on a view; true when it was handled. */
public interface ViewCallback {
    boolean moveToPreviousPage(View view);
}
