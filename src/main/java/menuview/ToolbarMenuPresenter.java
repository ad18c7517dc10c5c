/*
 * Holds a toolbar's menu and the callback told when a menu closes or a submenu opens.
 */
package menuview;

import menu.MenuModel;
import menu.PagerHolder;

public class ToolbarMenuPresenter {
    public MenuModel menu;
    public PagerHolder callback;
}
