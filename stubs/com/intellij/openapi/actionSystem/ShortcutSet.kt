// Stand-in for the platform's keyboard shortcuts of an action: key strokes.
package com.intellij.openapi.actionSystem

import javax.swing.KeyStroke

interface ShortcutSet {
  val keyStrokes: List<KeyStroke>

  /** One shortcut a key stroke. */
  val shortcuts: List<Shortcut> get() = keyStrokes.map(::KeyboardShortcut)
}

abstract class Shortcut

class KeyboardShortcut(val firstKeyStroke: KeyStroke) : Shortcut()

class CustomShortcutSet(vararg keyStrokes: KeyStroke) : ShortcutSet {
  override val keyStrokes: List<KeyStroke> = keyStrokes.toList()
}
