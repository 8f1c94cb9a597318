// Stand-in for the platform's trained decision function and model metadata errors.
package com.intellij.internal.ml

interface DecisionFunction {
  /** The names of the features, in the order [predict] takes their values. */
  val featuresOrder: List<String>

  fun predict(features: DoubleArray): Double

  fun version(): String?
}

class InconsistentMetadataException(message: String) : RuntimeException(message)
