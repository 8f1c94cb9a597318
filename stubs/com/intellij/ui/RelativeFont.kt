// Stand-in for the platform's font derivation: a component's font in another style.
package com.intellij.ui

import java.awt.Font
import javax.swing.JComponent

class RelativeFont private constructor(private val style: Int) {
  fun <T : JComponent> install(component: T): T = component.apply { font = font.deriveFont(style) }

  companion object {
    @JvmField val PLAIN: RelativeFont = RelativeFont(Font.PLAIN)
    @JvmField val BOLD: RelativeFont = RelativeFont(Font.BOLD)
  }
}
