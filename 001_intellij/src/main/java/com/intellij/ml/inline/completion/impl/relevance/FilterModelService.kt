package com.intellij.ml.inline.completion.impl.relevance

/**
 * The relevance model that filters inline proposals. No proposal passes at random here.
 */
abstract class FilterModelService : RelevanceModelServiceImpl() {
  /**
   * A constant 0.0; a subclass must override it again to allow random passes.
   */
  override val randomPassProbability: Double get() = 0.0
}
