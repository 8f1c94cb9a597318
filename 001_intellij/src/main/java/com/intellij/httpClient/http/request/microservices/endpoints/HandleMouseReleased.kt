/*
 * Runs the substitution for a clicked highlighted range, logs it as a mouse click, and moves to
 * the next highlighter only when the template succeeded.
 */
package com.intellij.httpClient.http.request.microservices.endpoints

import com.intellij.httpClient.actions.generation.HttpGenerationUsageCollector

suspend fun HttpClientEndpointsSidePanel.handleMouseReleased(polledEvent: RangeHighlighterEvent, offset: Int) {
  val result = runSubstitution(polledEvent.rangeHighlighter, polledEvent.action)
  logSubstitution(result, HttpGenerationUsageCollector.InvokedBy.MOUSE_CLICK)
  if (result.templateSuccessful) {
    navigateToNextHighlighter(offset)
  }
}
