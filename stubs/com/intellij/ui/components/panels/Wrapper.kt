// Stand-in for the platform's wrapper panel: holds one component at a time.
package com.intellij.ui.components.panels

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

open class Wrapper : JPanel(BorderLayout()) {
  var targetComponent: JComponent? = null
    private set

  fun setContent(component: JComponent?) {
    removeAll()
    targetComponent = component
    component?.let { add(it, BorderLayout.CENTER) }
    revalidate()
    repaint()
  }
}
