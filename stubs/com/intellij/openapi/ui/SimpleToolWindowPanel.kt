// Stand-in for the platform's tool window panel: content in the center of a border layout.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * vertical and borderless are ignored, unlike the platform, which uses them for the toolbar's side
 * and the border.
 */
open class SimpleToolWindowPanel(vertical: Boolean, borderless: Boolean) : JPanel(BorderLayout()) {
  val component: JComponent get() = this

  fun setContent(content: JComponent) {
    removeAll()
    add(content, BorderLayout.CENTER)
  }
}
