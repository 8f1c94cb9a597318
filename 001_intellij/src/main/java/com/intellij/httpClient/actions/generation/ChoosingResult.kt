package com.intellij.httpClient.actions.generation

import com.intellij.openapi.util.TextRange
import com.intellij.ws.http.request.psi.HttpRequest
import com.intellij.ws.http.request.psi.HttpRequestElementTypes

/** How choosing a generated request's method ended: whether one was chosen, and whether its lookup was closed without a choice. */
data class ChoosingResult(val chosen: Boolean, val lookupCanceled: Boolean)

/** The range of the request's method and the space after it, from the request's start; empty at its start when it has none. */
internal fun getMethodTextRange(request: HttpRequest): TextRange {
  /**
   * A request without a method gives the empty range at 0.
   */
  val method = request.children.firstOrNull { it.node.elementType == HttpRequestElementTypes.METHOD } ?: return TextRange(0, 0)
  val start = method.textRange.startOffset - request.textRange.startOffset
  val end = start + method.textLength
  return TextRange(start, if (request.text.getOrNull(end) == ' ') end + 1 else end)
}
