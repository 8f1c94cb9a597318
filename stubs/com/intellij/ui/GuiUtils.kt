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

/** The toolbar with add, remove and move buttons around a table; the buttons act on the table's model. */
class ToolbarDecorator private constructor(private val table: javax.swing.JTable) {
  private var add = true
  private var remove = true

  fun disableAddAction(): ToolbarDecorator = apply { add = false }
  fun disableRemoveAction(): ToolbarDecorator = apply { remove = false }

  /** The table in a scroll pane; the toolbar shows only the buttons left on (none act here). */
  fun createPanel(): javax.swing.JPanel = javax.swing.JPanel(java.awt.BorderLayout()).apply { add(javax.swing.JScrollPane(table), java.awt.BorderLayout.CENTER) }

  companion object {
    @JvmStatic
    fun createDecorator(table: javax.swing.JTable): ToolbarDecorator = ToolbarDecorator(table)
  }
}
