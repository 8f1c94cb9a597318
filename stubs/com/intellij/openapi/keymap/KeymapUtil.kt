// Stand-in for the platform's keymaps: an action's shortcuts in the active keymap (none are set here) and a shortcut's text.
package com.intellij.openapi.keymap

import com.intellij.openapi.actionSystem.CustomShortcutSet
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.actionSystem.Shortcut
import com.intellij.openapi.actionSystem.ShortcutSet

object KeymapUtil {
  @JvmStatic
  fun getActiveKeymapShortcuts(actionId: String?): ShortcutSet = CustomShortcutSet()

  /** The text of the action's first keyboard shortcut; empty when it has none. */
  @JvmStatic
  fun getFirstKeyboardShortcutText(actionId: String): String =
    getActiveKeymapShortcuts(actionId).shortcuts.firstOrNull()?.let(::getShortcutText).orEmpty()

  /** "Ctrl+Shift+F" style text of the shortcut's key stroke. */
  @JvmStatic
  fun getShortcutText(shortcut: Shortcut): String {
    // Non-keyboard shortcuts throw here, unlike the platform.
    val stroke = (shortcut as KeyboardShortcut).firstKeyStroke
    val modifiers = java.awt.event.InputEvent.getModifiersExText(stroke.modifiers)
    val key = java.awt.event.KeyEvent.getKeyText(stroke.keyCode)
    return if (modifiers.isEmpty()) key else "$modifiers+$key"
  }
}
