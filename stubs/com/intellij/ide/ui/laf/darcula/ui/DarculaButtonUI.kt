// Stand-in for the platform's button look: the client property that marks a default-styled button.
package com.intellij.ide.ui.laf.darcula.ui

object DarculaButtonUI {
  const val DEFAULT_STYLE_KEY: String = "JButton.buttonType.default"
}
