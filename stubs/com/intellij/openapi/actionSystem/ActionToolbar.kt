// Stand-in for the platform's action toolbar: its component, the component whose data its actions see, and the size
// its buttons keep at least.
package com.intellij.openapi.actionSystem

import java.awt.Dimension

interface ActionToolbar {
  var targetComponent: javax.swing.JComponent?
  var reservePlaceAutoPopupIcon: Boolean
  val component: javax.swing.JComponent

  /** Small buttons without borders; the stand-in's buttons are plain. */
  fun setMiniMode(minimalMode: Boolean) {}

  companion object {
    @JvmField val DEFAULT_MINIMUM_BUTTON_SIZE: Dimension = Dimension(22, 22)
  }
}
