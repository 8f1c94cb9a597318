/*
 * Ties a listener to the life of an editor's inline completion handler. On install it creates the
 * listener and stores it under KEY, where the analyser can find it, then subscribes it to the
 * handler's events.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.analysers

import com.intellij.codeInsight.inline.completion.InlineCompletionHandler
import com.intellij.codeInsight.inline.completion.InlineCompletionInstallListener
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.removeUserData

private class InlineAPIActivitiesAnalyserInstallListener : InlineCompletionInstallListener {
  override fun handlerInstalled(editor: Editor, handler: InlineCompletionHandler) {
    val listener = InlineAPIActivitiesListener(editor)
    editor.putUserData(KEY, listener)
    handler.addEventListener(listener)
  }

  override fun handlerUninstalled(editor: Editor, handler: InlineCompletionHandler) {
    // This reads the stored listener, then removes it, and asserts that both calls return the same
    // object.
    assert(editor.getUserData(KEY) == editor.removeUserData(KEY))
  }
}
