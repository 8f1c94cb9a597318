// Stand-in for the platform's named UI colors.
package com.intellij.util.ui

import java.awt.Color

object NamedColorUtil {
  @JvmStatic fun getInactiveTextColor(): Color = UIUtil.getInactiveTextColor()
}
