/*
 * Shared string constants; the tab bar border style is black by default, with white as the
 * alternative.
 */
package com.selvirex.robot

class AppConst {
    companion object {
        const val PRIBATE_DIALOG_ALERT = "private_dialog_alert"
        const val TAB_BAR_BORDER_STYLE_DEFAULT = "black"
        const val TAB_BAR_BORDER_STYLE_WHITE = "white"
    }
}
