/*
 * Copies each emitted ProgressState into a ProgressIndicator: the text and details every time, and
 * the fraction only when one is present.
 */
package com.intellij.database.util

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.progress.ProgressState
import kotlinx.coroutines.flow.FlowCollector

internal class AsyncTaskFrameUpdateIndicator(private val indicator: ProgressIndicator) : FlowCollector<ProgressState> {
  override suspend fun emit(state: ProgressState) {
    indicator.text = state.text
    indicator.text2 = state.details
    // A null fraction leaves the indicator's determinate mode and its old fraction unchanged.
    state.fraction?.let {
      indicator.isIndeterminate = false
      indicator.fraction = it
    }
  }
}
