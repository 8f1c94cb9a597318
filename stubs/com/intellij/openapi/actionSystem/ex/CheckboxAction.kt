// Stand-in for the platform's toggle action shown as a check box.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import javax.swing.Icon

abstract class CheckboxAction(text: String?, description: String?, icon: Icon?) : AnAction(text, description, icon) {
  abstract fun isSelected(e: AnActionEvent): Boolean
  abstract fun setSelected(e: AnActionEvent, state: Boolean)

  override fun actionPerformed(e: AnActionEvent) = setSelected(e, !isSelected(e))
}
