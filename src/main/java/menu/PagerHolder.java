package menu;

/** Menu presenter callback: a menu closed, or a submenu opened. */
public interface PagerHolder {
    void dispatchMenu(MenuModel menu, boolean allMenusAreClosing);

    boolean onMenuItemSelected(MenuModel subMenu);
}
