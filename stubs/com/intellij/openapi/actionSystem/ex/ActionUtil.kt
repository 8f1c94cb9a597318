// Stand-in for the platform's ActionUtil: performs an action from a component, with the data the component and its
// parents provide.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import java.awt.Component
import java.awt.event.InputEvent

object ActionUtil {
  /** The registered action of the id. */
  @JvmStatic
  fun getAction(id: String): AnAction? = com.intellij.openapi.actionSystem.ActionManager.getInstance().getAction(id)
  /** Alt and the letter after the `&` of the action's text, or none. */
  @JvmStatic
  fun getMnemonicAsShortcut(action: AnAction): com.intellij.openapi.actionSystem.ShortcutSet? {
    val text = action.templateText ?: return null
    val letter = text.getOrNull(text.indexOf('&') + 1)?.takeIf { text.contains('&') && it.isLetterOrDigit() } ?: return null
    return com.intellij.openapi.actionSystem.CustomShortcutSet(
      javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.getExtendedKeyCodeForChar(letter.code), java.awt.event.InputEvent.ALT_DOWN_MASK))
  }

  @JvmStatic
  fun invokeAction(action: AnAction, component: Component, place: String, inputEvent: InputEvent?, onDone: Runnable?) {
    val context = DataContext { id ->
      generateSequence(component) { it.parent }.filterIsInstance<DataProvider>().firstNotNullOfOrNull { it.getData(id) }
    }
    val event = AnActionEvent.createFromDataContext(place, action.templatePresentation.clone(), context)
    action.update(event)
    if (event.presentation.isEnabled) action.actionPerformed(event)
    onDone?.run()
  }
}
