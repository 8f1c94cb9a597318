// Stand-in for the platform's DumbAwareAction: an action that may run while indexes are being built.
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.AnAction

abstract class DumbAwareAction(text: String? = null) : AnAction(text), DumbAware {
  companion object {
    /** An action named [text] that runs [perform]. */
    @JvmStatic
    fun create(text: String, perform: (com.intellij.openapi.actionSystem.AnActionEvent) -> Unit): DumbAwareAction =
      object : DumbAwareAction(text) {
        override fun actionPerformed(e: com.intellij.openapi.actionSystem.AnActionEvent) = perform(e)
      }
  }
}
