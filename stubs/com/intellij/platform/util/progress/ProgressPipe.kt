// Stand-in for the platform's progress pipes: nothing here reports progress into a pipe, so its updates are its first state.
package com.intellij.platform.util.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

data class ProgressState(val text: String?, val details: String?, val fraction: Double?)

class ProgressPipe {
  private val updates = MutableStateFlow(ProgressState(null, null, null))

  fun progressUpdates(): Flow<ProgressState> = updates

  suspend fun <T> collectProgressUpdates(block: suspend CoroutineScope.() -> T): T = coroutineScope(block)
}
