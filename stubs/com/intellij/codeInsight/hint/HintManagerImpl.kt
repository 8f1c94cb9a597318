// Stand-in for the platform's editor hints: a hint's text is printed (no editor is drawn here).
package com.intellij.codeInsight.hint

import com.intellij.openapi.editor.Editor
import com.intellij.ui.LightweightHint
import javax.swing.JComponent
import javax.swing.JLabel

class HintManagerImpl private constructor() {
  fun showEditorHint(hint: LightweightHint, editor: Editor, position: Short, flags: Int, timeout: Int, reviveOnEditorChange: Boolean) {
    println("Hint: " + ((hint.component as? JLabel)?.text ?: hint.component))
  }

  companion object {
    private val instance = HintManagerImpl()

    @JvmStatic
    fun getInstanceImpl(): HintManagerImpl = instance
  }
}

object HintUtil {
  @JvmStatic
  fun createWarningLabel(text: String): JComponent = JLabel(text)
}
