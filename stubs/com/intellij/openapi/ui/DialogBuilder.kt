// Stand-in for the platform's DialogBuilder: a dialog with OK and Cancel around the part's panel.
package com.intellij.openapi.ui

import javax.swing.JComponent

class DialogBuilder {
  private var center: JComponent? = null
  private var title: String = ""

  fun setCenterPanel(panel: JComponent) { center = panel }

  fun setTitle(title: String) { this.title = title }

  private var focused: JComponent? = null

  fun setPreferredFocusComponent(component: JComponent?) { focused = component }

  /** [DialogWrapper.OK_EXIT_CODE] when confirmed, else [DialogWrapper.CANCEL_EXIT_CODE]. */
  fun show(): Int = if (showAndGet()) DialogWrapper.OK_EXIT_CODE else DialogWrapper.CANCEL_EXIT_CODE

  fun showAndGet(): Boolean {
    val dialog = object : DialogWrapper(null, true) {
      override fun createCenterPanel(): JComponent? = center
      override fun getPreferredFocusedComponent(): JComponent? = focused
    }
    dialog.title = title
    return dialog.showAndGet()
  }
}
