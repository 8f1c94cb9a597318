package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/**
 * A fixed relevance model response that replaces the model's while set, for diagnostics and tests.
 */
@Service
class MockFilterModelService {
  /**
   * Volatile, so a value set on one thread is seen by readers on others without a lock; null means
   * no mock.
   */
  @Volatile
  var mocked: RelevanceModelResponse? = null

  companion object {
    fun getInstance(): MockFilterModelService = service()
  }
}
