/*
 * Something that can hand out an Android Context.
 */
package views;

import android.content.Context;

public interface ContextView {
    Context getContext();
}
