// Stand-in for the platform's editor settings (gutter, folding, soft wraps, ...): the editor stand-in shows none of them.
package com.intellij.openapi.editor

class EditorSettings

/** The spell checker's customizations; there is no spell checker here, so none turns it off. */
class SpellCheckingEditorCustomizationProvider {
  fun getDisabledCustomization(): com.intellij.ui.EditorCustomization? = null

  companion object {
    private val INSTANCE = SpellCheckingEditorCustomizationProvider()

    @JvmStatic
    fun getInstance(): SpellCheckingEditorCustomizationProvider = INSTANCE
  }
}
