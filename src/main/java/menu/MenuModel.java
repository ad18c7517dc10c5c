package menu;

import android.content.Context;

import com.android.internal.view.menu.MenuBuilder;

/** A menu. The framework's menu builder supplies android.view.Menu, getRootMenu() and close(boolean). */
public class MenuModel extends MenuBuilder {
    public MenuModel(Context context) {
        super(context);
    }
}
