/*
 * Keeps a mock list of suggestion and score pairs in a service: addMockResponse appends to the
 * list, getMockedResponse turns it into raw completion proposals, and clearMock empties it.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.util.containers.nullize
import java.util.concurrent.atomic.AtomicReference

@Service
class MLCompletionDiagnosticsMockService {
  private val template = AtomicReference<List<Pair<String, Double>>>(emptyList())

  /**
   * Yields null instead of an empty list when no mock entries are set.
   */
  fun getMockedResponse(): List<RawMLCompletionProposal>? {
    return template.get()
      ?.map { RawMLCompletionProposal(it.first, it.second)  }
      .nullize()
  }

  fun addMockResponse(suggestion: String, score: Double) {
    // getAndUpdate applies the append atomically, so concurrent adds are not lost.
    template.getAndUpdate { it + (suggestion to score) }
  }

  fun clearMock() {
    template.set(emptyList())
  }

  companion object {
    fun getInstance(): MLCompletionDiagnosticsMockService = service()
  }
}
