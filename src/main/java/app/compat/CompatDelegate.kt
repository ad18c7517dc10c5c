package app.compat

import android.view.Window
import menu.MenuModel

/** The compat activity delegate of a window. */
class CompatDelegate(@JvmField val window: Window) {
    /** Tells the window callback that the action bar's menu panel closed. */
    fun closeActionMenu(menu: MenuModel) {
        window.callback?.onPanelClosed(108, menu)
    }
}
