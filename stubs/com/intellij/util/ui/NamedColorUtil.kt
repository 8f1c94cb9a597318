// Stand-in for the platform's named UI colors.
package com.intellij.util.ui

import java.awt.Color

object NamedColorUtil {
  @JvmStatic fun getInactiveTextColor(): Color = UIUtil.getInactiveTextColor()
  @JvmStatic fun getListSelectionForeground(focused: Boolean): Color = UIUtil.getListForeground(true, focused)
}
