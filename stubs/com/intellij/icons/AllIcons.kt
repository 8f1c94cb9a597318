// Stand-in for the platform's icon set: small painted squares in the icon's color.
package com.intellij.icons

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

private class ColorIcon(private val color: Color) : Icon {
  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) { g.color = color; g.fillOval(x, y, 12, 12) }
  override fun getIconWidth(): Int = 12
  override fun getIconHeight(): Int = 12
}

object AllIcons {
  object General {
    @JvmField val Error: Icon = ColorIcon(Color.RED)
    @JvmField val GreenCheckmark: Icon = ColorIcon(Color(0x369650))
    @JvmField val Warning: Icon = ColorIcon(Color.ORANGE)
    @JvmField val Information: Icon = ColorIcon(Color.BLUE)
  }
}
