// Stand-in for the platform's inline completion session of an editor: the request being answered or shown.
package com.intellij.codeInsight.inline.completion.session

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

class InlineCompletionSession(val editor: Editor, val request: InlineCompletionRequest?) {
  companion object {
    private val KEY = Key<InlineCompletionSession>("inline.completion.session")

    fun getOrNull(editor: Editor): InlineCompletionSession? = editor.getUserData(KEY)

    fun set(editor: Editor, session: InlineCompletionSession?) = editor.putUserData(KEY, session)
  }
}
