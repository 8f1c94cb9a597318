// Stand-in for the platform's JB* Swing components: plain check box, text field and link.
package com.intellij.ui.components

import java.awt.Color
import java.awt.Cursor
import java.awt.event.ActionEvent
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JCheckBox
import javax.swing.JLabel
import javax.swing.JTextField

open class JBCheckBox(text: String? = null) : JCheckBox(text)

open class JBTextField(columns: Int = 0) : JTextField(columns)

/** A blue label that runs its listener on a click; the event's source is the link. */
open class ActionLink(text: String, private val listener: (ActionEvent) -> Unit) : JLabel(text) {
  init {
    foreground = Color(0x2470B3)
    cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
    addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) = doClick()
    })
  }

  fun doClick() = listener(ActionEvent(this, ActionEvent.ACTION_PERFORMED, text))

  /** The platform draws a small drop-down arrow after the text. */
  fun setDropDownLinkIcon() {
    horizontalTextPosition = LEFT
  }
}
