// Stand-in for the platform's PSI element base: a row icon, the element's icon with a marker (visibility) painted after it.
package com.intellij.psi.impl

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

abstract class ElementBase {
  companion object {
    @JvmStatic
    fun buildRowIcon(first: Icon, second: Icon): Icon = object : Icon {
      override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {
        first.paintIcon(c, g, x, y)
        second.paintIcon(c, g, x + first.iconWidth, y)
      }
      override fun getIconWidth(): Int = first.iconWidth + second.iconWidth
      override fun getIconHeight(): Int = maxOf(first.iconHeight, second.iconHeight)
    }
  }
}
