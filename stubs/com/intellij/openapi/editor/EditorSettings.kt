// Stand-in for the platform's editor settings (gutter, folding, soft wraps, ...): the editor stand-in shows none of them;
// the empty lines shown below the text are kept.
package com.intellij.openapi.editor

class EditorSettings {
  var additionalLinesCount: Int = 5
}

/** The spell checker's customizations; there is no spell checker here, so none turns it off. */
class SpellCheckingEditorCustomizationProvider {
  fun getDisabledCustomization(): com.intellij.ui.EditorCustomization? = null

  companion object {
    private val INSTANCE = SpellCheckingEditorCustomizationProvider()

    @JvmStatic
    fun getInstance(): SpellCheckingEditorCustomizationProvider = INSTANCE
  }
}
