/*
 * Immutable record of one completion request in the diagnostics log; nullable fields default to
 * null, so an item can start from just an id and state.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.completions

import com.intellij.ml.inline.completion.impl.id.CompletionId

import java.time.Instant

data class MLCompletionLogItem(
  val id: CompletionId,
  val state: State,
  val provider: String? = null,
  val results: Results = Results(),
  val finished: Instant? = null
) {
  enum class State {
    IN_PROGRESS, FAILED, SUCCEEDED
  }

  data class Results(
    val proposed: Int? = null,
    val shown: Int? = null
  )
}
