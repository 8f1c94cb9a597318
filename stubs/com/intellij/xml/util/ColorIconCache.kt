// Stand-in for the platform's colour swatch icons: a square of the colour, one icon a colour and size.
package com.intellij.xml.util

import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import java.util.concurrent.ConcurrentHashMap
import javax.swing.Icon

class ColorIconCache private constructor() {
  private val icons = ConcurrentHashMap<Pair<Color, Int>, Icon>()

  fun getIcon(color: Color, size: Int): Icon = icons.getOrPut(color to size) { ColorSwatch(color, size) }

  class ColorSwatch(val color: Color, private val size: Int) : Icon {
    override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
      g.color = color
      g.fillRect(x, y, size, size)
    }
    override fun getIconWidth(): Int = size
    override fun getIconHeight(): Int = size
  }

  companion object {
    private val instance = ColorIconCache()

    @JvmStatic
    fun getIconCache(): ColorIconCache = instance
  }
}
