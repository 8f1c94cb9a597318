/*
 * Wraps a lookup event as its own inline completion event. It reuses the request that LookupChange
 * builds for the same event, but makes this event the request's source and attaches the lookup
 * item.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.lookup.LookupEvent

class MLCompletionLookupItemInsertedEvent(val event: LookupEvent) : InlineCompletionEvent {
  override fun toRequest(): InlineCompletionRequest? {
    // When LookupChange yields no request, this event yields none either.
    val request = InlineCompletionEvent.LookupChange(event).toRequest() ?: return null
    return InlineCompletionRequest(this, request.file, request.editor, request.document, request.startOffset, request.endOffset, event.item)
  }
}
