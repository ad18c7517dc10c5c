// Stand-in for the paging view: keeps the current page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.view.View;

public class ViewPager2 extends View {
    /** User input is enabled. */
    public boolean r = true;
    private int currentItem;

    public ViewPager2(Context context) {
        super(context);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Goes to the page, the first one at least. */
    public void b(int item) {
        currentItem = Math.max(0, item);
    }
}
