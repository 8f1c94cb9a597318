// Stand-in for the platform's common icons (util.PlatformIcons): the access marks of a property's getter and setter, an interface.
package com.intellij.util

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

object PlatformIcons {
  /**
   * This draws a filled 6-by-6 square of one colour, where the platform shows an icon image.
   */
  private class Mark(private val color: Color) : Icon {
    override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) { g.color = color; g.fillRect(x, y, 6, 6) }
    override fun getIconWidth(): Int = 6
    override fun getIconHeight(): Int = 6
  }

  @JvmField val VARIABLE_READ_ACCESS: Icon = Mark(Color(0x59A869))
  @JvmField val VARIABLE_WRITE_ACCESS: Icon = Mark(Color(0xDB5860))
  @JvmField val INTERFACE_ICON: Icon = Mark(Color(0x62B543))
}
