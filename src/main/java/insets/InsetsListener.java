/*
 * Takes a view and its window insets and returns an insets value.
 */
package insets;

import android.view.View;

public interface InsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
