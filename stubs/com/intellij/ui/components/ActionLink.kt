// Stand-in for the platform's link-styled button: a Swing button that runs its action when clicked.
package com.intellij.ui.components

import java.awt.event.ActionEvent
import javax.swing.JButton

open class ActionLink(text: String, perform: (ActionEvent) -> Unit) : JButton(text) {
  init {
    isBorderPainted = false
    isContentAreaFilled = false
    addActionListener { perform(it) }
  }

  /** The platform draws a small drop-down arrow after the text. */
  fun setDropDownLinkIcon() {
    horizontalTextPosition = LEFT
  }
}
