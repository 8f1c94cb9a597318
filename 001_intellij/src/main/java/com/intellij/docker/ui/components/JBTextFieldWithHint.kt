package com.intellij.docker.ui.components

import com.intellij.ui.components.JBTextField
import java.awt.Color
import java.awt.Graphics

/**
 * A text field that shows a grey [hint] at its right end, such as the version of the tool its path names.
 */
class JBTextFieldWithHint(columns: Int = 30) : JBTextField(columns) {
  var hint: String? = null
    set(value) {
      field = value
      // Repaints so that a new hint shows at once.
      repaint()
    }

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    val text = hint ?: return
    g.color = Color.GRAY
    val metrics = g.fontMetrics
    // Right-aligned inside the insets and centred vertically: y = (height + ascent - descent) / 2.
    g.drawString(text, width - insets.right - metrics.stringWidth(text), (height + metrics.ascent - metrics.descent) / 2)
  }
}
