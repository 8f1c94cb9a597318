// Stand-in for the platform's keymaps: an action's shortcuts in the active keymap (the ones registered for it; none are
// here unless set) and a shortcut's text.
package com.intellij.openapi.keymap

import java.util.concurrent.ConcurrentHashMap
import javax.swing.KeyStroke

/** A key stroke, optionally followed by a second one. */
class KeyboardShortcut(val firstKeyStroke: KeyStroke, val secondKeyStroke: KeyStroke? = null)

class ShortcutSet(val shortcuts: Array<KeyboardShortcut>)

object KeymapUtil {
  private val shortcutsById = ConcurrentHashMap<String, List<KeyboardShortcut>>()

  /** Gives the action [actionId] its shortcuts in the active keymap. */
  @JvmStatic
  fun setActiveKeymapShortcuts(actionId: String, vararg shortcuts: KeyboardShortcut) {
    shortcutsById[actionId] = shortcuts.toList()
  }

  @JvmStatic
  fun getActiveKeymapShortcuts(actionId: String?): ShortcutSet = ShortcutSet(shortcutsById[actionId].orEmpty().toTypedArray())

  /** The text of the action's first keyboard shortcut; empty when it has none. */
  @JvmStatic
  fun getFirstKeyboardShortcutText(actionId: String): String =
    getActiveKeymapShortcuts(actionId).shortcuts.firstOrNull()?.let(::getShortcutText).orEmpty()

  /** "Ctrl+Shift+F" style text of the shortcut's strokes, a second stroke after a comma. */
  @JvmStatic
  fun getShortcutText(shortcut: KeyboardShortcut): String =
    listOfNotNull(shortcut.firstKeyStroke, shortcut.secondKeyStroke).joinToString(", ") { stroke ->
      val modifiers = java.awt.event.InputEvent.getModifiersExText(stroke.modifiers)
      val key = java.awt.event.KeyEvent.getKeyText(stroke.keyCode)
      if (modifiers.isEmpty()) key else "$modifiers+$key"
    }
}
