// Stand-in for the platform's inline completion events: what a handler tells its listeners about a
// request (asked, shown, hidden and how), and the listeners told when a handler is installed in an editor
// (`<applicationListeners><listener topic="com.intellij.codeInsight.inline.completion.InlineCompletionInstallListener" class="..."/>`).
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.openapi.editor.Editor

sealed interface InlineCompletionEventType {
  class Request(val request: InlineCompletionRequest) : InlineCompletionEventType
  class Show(val elements: List<InlineCompletionElement>) : InlineCompletionEventType
  class Hide(val finishType: FinishType) : InlineCompletionEventType
}

fun interface InlineCompletionEventListener {
  fun on(event: InlineCompletionEventType)
}

interface InlineCompletionEventAdapter : InlineCompletionEventListener {
  override fun on(event: InlineCompletionEventType) = when (event) {
    is InlineCompletionEventType.Request -> onRequest(event)
    is InlineCompletionEventType.Show -> onShow(event)
    is InlineCompletionEventType.Hide -> onHide(event)
  }

  fun onRequest(event: InlineCompletionEventType.Request) {}
  fun onShow(event: InlineCompletionEventType.Show) {}
  fun onHide(event: InlineCompletionEventType.Hide) {}
}

interface InlineCompletionInstallListener {
  fun handlerInstalled(editor: Editor, handler: InlineCompletionHandler) {}
  fun handlerUninstalled(editor: Editor, handler: InlineCompletionHandler) {}
}
