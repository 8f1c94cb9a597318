/*
 * Draws a circular outline around a square icon area, with the ring sitting outside the icon
 * bounds. Subclasses supply only the stroke, while the color stays mutable and each paint reads
 * it.
 */
package com.intellij.cwm.plugin.common.control.icons.newUi

import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import java.awt.BasicStroke
import java.awt.Color
import java.awt.Component
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.RoundRectangle2D

abstract class AbstractLineIcon(
  override var color: Color?,
  private val unscaledWidth: Int,
) : ColoredIcon {
  override fun getIconWidth(): Int {
    return JBUI.scale(unscaledWidth)
  }
  
  override fun getIconHeight(): Int {
    // Height reuses the same width, so the icon is always square.
    return JBUI.scale(unscaledWidth)
  }
  
  private val padding = JBUIScale.scale(4f)
  
  abstract val stroke: BasicStroke
  
  override fun paintIcon(c: Component, g: Graphics, x: Int, y: Int) {
    // Painting on a copy keeps the antialiasing, stroke and color changes off the caller's
    // Graphics until dispose.
    val g2d = g.create() as Graphics2D
    
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    
    // The outline is drawn around the icon bounds, extended by the padding on every side
    val scaledX = x - padding
    val scaledY = y - padding
    val scaledWidth = iconWidth + 2 * padding
    val scaledHeight = iconHeight + 2 * padding
    
    g2d.stroke = stroke
    g2d.color = color
    // Arc sizes equal the full size, so the square becomes a circle: at scale 1, a 16 px icon
    // gives a 24x24 circle from x-4.
    val rect = RoundRectangle2D.Float(scaledX, scaledY, scaledWidth, scaledHeight, scaledWidth, scaledHeight)
    g2d.draw(rect)
    
    g2d.dispose()
  }
}
