// Stand-in for the platform's Inline Completion settings page: it has no options of its own and shows
// the pages registered under it (parentId="editor.preferences.inline.completion").
package com.intellij.codeInsight.inline.completion.options

import com.intellij.openapi.options.SearchableConfigurable
import javax.swing.JComponent

class InlineCompletionConfigurable : SearchableConfigurable {
  override fun getId(): String = "editor.preferences.inline.completion"
  override fun getDisplayName(): String = "Inline Completion"
  override fun createComponent(): JComponent? = null
}
