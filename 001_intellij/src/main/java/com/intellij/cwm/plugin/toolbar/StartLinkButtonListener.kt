package com.intellij.cwm.plugin.toolbar

import javax.swing.JButton

/**
 * Puts the button back into start-session mode when invoked with `false`.
 */
internal class StartLinkButtonListener(
  private val outer: PopupHandler,
  private val button: JButton,
) : (Boolean) -> Unit {
  override fun invoke(value: Boolean) {
    if (!value) outer.setStartSession(button)
  }
}
