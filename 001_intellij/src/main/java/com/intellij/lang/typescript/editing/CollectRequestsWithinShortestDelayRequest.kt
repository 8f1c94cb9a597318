/*
 * Wraps a suspending receive on the service's myQueue, so each call yields exactly one
 * RenderHintsRequest, in the order they were queued.
 */
package com.intellij.lang.typescript.editing

import com.intellij.lang.typescript.editing.TypeScriptServiceInlayHintsService.RenderHintsRequest

@JvmInline
private value class CollectRequestsWithinShortestDelayRequest(
  private val service: TypeScriptServiceInlayHintsService,
) {
  // suspends until the next request is queued
  suspend operator fun invoke(): RenderHintsRequest {
    return service.myQueue.receive()
  }

}
