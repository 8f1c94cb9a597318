/*
 * Collects presentation refresh actions from a flow, running each action's block when it is
 * emitted.
 */
package com.intellij.docker

import kotlinx.coroutines.flow.FlowCollector

internal data object PresentationRefreshCollector : FlowCollector<PresentationRefreshAction> {
  override suspend fun emit(it: PresentationRefreshAction) {
    it.block()
  }
}
