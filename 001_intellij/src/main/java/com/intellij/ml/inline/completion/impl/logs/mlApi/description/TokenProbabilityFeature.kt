/*
 * Declares a double-valued feature holding a token's log probability.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi.description

import com.intellij.platform.ml.feature.FeatureDeclaration

/**
 * For example, "x" gives the name "x_probability".
 */
fun tokenProbabilityFeature(feature: String): FeatureDeclaration<Double> =
  FeatureDeclaration.double(feature + "_probability") { "Log probability of $feature" }
