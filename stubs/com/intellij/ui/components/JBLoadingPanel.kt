// Stand-in for the platform's loading panel: a panel that knows whether it shows its loading state.
package com.intellij.ui.components

import java.awt.BorderLayout
import javax.swing.JPanel

class JBLoadingPanel : JPanel(BorderLayout()) {
  var isLoading: Boolean = false
    private set

  fun startLoading() {
    isLoading = true
  }

  fun stopLoading() {
    isLoading = false
  }
}
