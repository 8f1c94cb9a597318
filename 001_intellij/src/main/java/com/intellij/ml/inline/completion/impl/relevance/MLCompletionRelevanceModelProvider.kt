/*
 * Extends the CatBoost jar model provider with a decision threshold stored next to the model, as
 * threshold.txt in the model directory.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.internal.ml.InconsistentMetadataException
import com.intellij.internal.ml.catboost.CatBoostJarCompletionModelProvider
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.TestOnly

abstract class MLCompletionRelevanceModelProvider(@Nls displayName: String,
                                                  resourceDirectory: String,
                                                  modelDirectory: String)
  : CatBoostJarCompletionModelProvider(displayName, resourceDirectory, modelDirectory) {
  /**
   * Read once on first access and then cached. Only the first line is parsed, so a non-numeric
   * line throws NumberFormatException. A missing resource throws InconsistentMetadataException,
   * and since lazy keeps no failed result, each later access retries and throws again.
   */
  val threshold: Double by lazy {
    val thresholdResourcePath = "$modelDirectory/threshold.txt"
    javaClass.classLoader.getResourceAsStream(thresholdResourcePath)?.bufferedReader()?.use {
      it.readLine().toDouble()
    } ?: throw InconsistentMetadataException("Metadata file not found: $thresholdResourcePath. Resources holder: ${javaClass.name}")
  }

  /**
   * Wraps the metadata failure in an AssertionError so a test fails with a plain message, and
   * returns the threshold when it loads.
   */
  @TestOnly
  fun assertModelThresholdConsistent(): Double {
    try {
      return threshold
    } catch (e: InconsistentMetadataException) {
      throw AssertionError("Model threshold inconsistent", e)
    }
  }
}
