// Stand-in for the platform's scroll pane factory: a plain scroll pane.
package com.intellij.ui

import java.awt.Component
import javax.swing.JScrollPane

object ScrollPaneFactory {
  @JvmStatic
  fun createScrollPane(view: Component?): JScrollPane = JScrollPane(view)
}
