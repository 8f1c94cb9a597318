// Stand-in for the JavaScript plug-in's linter settings layout helpers: components in a row or a column with a gap.
package com.intellij.lang.javascript.linter

import java.awt.Component
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

object JSLinterUiUtils {
  @JvmStatic
  fun newHorizontalPanel(gap: Int, vararg components: Component): JPanel = panel(BoxLayout.X_AXIS, gap, components)

  @JvmStatic
  fun newVerticalPanel(gap: Int, vararg components: Component): JPanel = panel(BoxLayout.Y_AXIS, gap, components)

  private fun panel(axis: Int, gap: Int, components: Array<out Component>): JPanel = JPanel().apply {
    layout = BoxLayout(this, axis)
    components.forEachIndexed { i, c ->
      if (i > 0 && gap > 0) add(if (axis == BoxLayout.X_AXIS) javax.swing.Box.createHorizontalStrut(gap) else javax.swing.Box.createVerticalStrut(gap))
      (c as? JComponent)?.alignmentX = Component.LEFT_ALIGNMENT
      add(c)
    }
  }
}
