// Stand-in for the platform's toolbar button of an action: a Swing button showing the presentation that performs the action.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionUtil
import java.awt.Dimension
import javax.swing.JButton

open class ActionButton(action: AnAction, presentation: Presentation, place: String, minimumSize: Dimension) : JButton(presentation.text, presentation.icon) {
  init {
    this.minimumSize = minimumSize
    toolTipText = presentation.description
    addActionListener { ActionUtil.invokeAction(action, this, place, null, null) }
  }
}
