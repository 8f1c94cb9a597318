package com.intellij.ml.inline.completion.impl.relevance

/**
 * The relevance model of a language. Only a [RelevanceModelServiceImpl], which has a trained model,
 * gets the threshold checker; any other service gets the checker that always answers UNAVAILABLE.
 */
interface RelevanceModelService {
  /**
   * The service of a language with no relevance model.
   */
  object None : RelevanceModelService
}
