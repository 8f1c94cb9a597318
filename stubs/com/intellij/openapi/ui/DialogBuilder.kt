// Stand-in for the platform's DialogBuilder: a dialog with OK and Cancel around the part's panel.
package com.intellij.openapi.ui

import javax.swing.JComponent

class DialogBuilder {
  private var center: JComponent? = null
  private var title: String = ""

  fun setCenterPanel(panel: JComponent) { center = panel }

  fun setTitle(title: String) { this.title = title }

  fun showAndGet(): Boolean {
    val dialog = object : DialogWrapper(null, true) {
      override fun createCenterPanel(): JComponent? = center
    }
    dialog.title = title
    return dialog.showAndGet()
  }
}
