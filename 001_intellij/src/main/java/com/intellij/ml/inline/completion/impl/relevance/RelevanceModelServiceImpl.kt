/*
 * Base for relevance services that hold a model provider and random-pass probability;
 * FilterThresholdCheckerProvider builds a ThresholdChecker only from these.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger

abstract class RelevanceModelServiceImpl : RelevanceModelService {
  abstract val randomPassProbability: Double

  abstract val modelProvider: MLCompletionRelevanceModelProvider

  companion object {
    @JvmStatic
    protected val LOG: Logger = thisLogger()
  }
}
