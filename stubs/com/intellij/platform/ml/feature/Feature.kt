// Stand-in for the platform's ML features: named values that describe a tier instance.
package com.intellij.platform.ml.feature

data class Feature(val name: String, val value: Any?) {
  /** The value as a model input: numbers as they are, booleans as 0/1, enums by ordinal, null as NaN. */
  fun asDouble(): Double = when (value) {
    is Number -> value.toDouble()
    is Boolean -> if (value) 1.0 else 0.0
    is Enum<*> -> value.ordinal.toDouble()
    else -> Double.NaN
  }
}

/** Which features of a tier a model uses. */
fun interface FeatureSelector {
  fun select(featureName: String): Boolean
}
