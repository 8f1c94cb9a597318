// Stand-in for the platform's extended editor: an editor with its settings.
package com.intellij.openapi.editor.ex

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.EditorSettings

interface EditorEx : Editor {
  val settings: EditorSettings
}
