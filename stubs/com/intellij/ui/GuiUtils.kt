// Stand-in for the platform's GUI helpers.
package com.intellij.ui

import javax.swing.JComponent

object GuiUtils {
  /** The platform puts its own splitter in place of Swing's; the Swing one stays here. */
  @JvmStatic
  fun replaceJSplitPaneWithIDEASplitter(root: JComponent) {}
}

/** Titled separators between the parts of a panel. */
object SeparatorFactory {
  @JvmStatic
  fun createSeparator(text: String?, labelFor: JComponent?): JComponent =
    javax.swing.JPanel(java.awt.BorderLayout()).apply {
      add(javax.swing.JLabel(text).apply { this.labelFor = labelFor }, java.awt.BorderLayout.WEST)
      add(javax.swing.JSeparator(), java.awt.BorderLayout.CENTER)
    }
}
