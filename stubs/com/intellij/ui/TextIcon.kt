// Stand-in for the platform's TextIcon: a text painted on a (rounded) background, with insets and an optional border.
package com.intellij.ui

import java.awt.Color
import java.awt.Component
import java.awt.Font
import java.awt.Graphics
import java.awt.Insets
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import javax.swing.Icon

class TextIcon(private val text: String, private val foreground: Color, private val background: Color?, private val borderColor: Color?,
               private var gap: Int, private val withBorders: Boolean) : Icon {
  private var font = Font(Font.DIALOG, Font.PLAIN, 12)
  private var round = 0
  private var insets = Insets(gap, gap, gap, gap)

  fun setFont(font: Font) { this.font = font }
  fun setRound(round: Int) { this.round = round }
  fun setInsets(insets: Insets) { this.insets = insets }

  private val metrics get() = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font)

  override fun getIconWidth(): Int = metrics.stringWidth(text) + insets.left + insets.right
  override fun getIconHeight(): Int = metrics.height + insets.top + insets.bottom

  override fun paintIcon(c: Component?, g: Graphics, x: Int, y: Int) {
    val g2 = g.create() as java.awt.Graphics2D
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    background?.let { g2.color = it; g2.fillRoundRect(x, y, iconWidth, iconHeight, round, round) }
    if (withBorders && borderColor != null) { g2.color = borderColor; g2.drawRoundRect(x, y, iconWidth - 1, iconHeight - 1, round, round) }
    g2.font = font
    g2.color = foreground
    g2.drawString(text, x + insets.left, y + insets.top + g2.fontMetrics.ascent)
    g2.dispose()
  }
}
