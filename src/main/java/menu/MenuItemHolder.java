package menu;

import android.content.Context;

import com.android.internal.view.menu.MenuBuilder;

/** A submenu: the menu it opened from and the item that opened it. */
public class MenuItemHolder extends MenuModel {
    public final MenuModel parentMenu;
    public final Object item;

    public MenuItemHolder(Context context, MenuModel parentMenu, Object item) {
        super(context);
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public MenuBuilder getRootMenu() {
        return parentMenu.getRootMenu();
    }
}
