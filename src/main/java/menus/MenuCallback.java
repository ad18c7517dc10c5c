package menus;

import android.view.MenuItem;

import menu.MenuModel;

/** The menu's own callback: told when an item is picked and when the menu is prepared. */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuPrepared(MenuModel menu);
}
