/*
 * Wraps a fixed list of render-hint requests in a callable that marks all of them InProgress when
 * run.
 */
package com.intellij.lang.typescript.editing

internal class RequestsInProgressAction(private val requests: List<TypeScriptServiceInlayHintsService.RenderHintsRequest>):  () -> Unit {
  override fun invoke() {
    setRequestsState(requests, TypeScriptServiceInlayHintsService.RenderHintsRequestState.InProgress)
  }
}
