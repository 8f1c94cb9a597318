// Stand-in for the platform's inline completion session state of an editor.
package com.intellij.codeInsight.inline.completion.session

import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

class InlineCompletionContext(val editor: Editor, val language: Language) {
  companion object {
    private val KEY = Key<InlineCompletionContext>("inline.completion.context")

    /**
     * The context stays set after the session ends, since nothing here clears it; the platform's
     * context lasts only as long as its session.
     */
    fun getOrNull(editor: Editor): InlineCompletionContext? = editor.getUserData(KEY)

    fun set(editor: Editor, context: InlineCompletionContext) = editor.putUserData(KEY, context)
  }
}
