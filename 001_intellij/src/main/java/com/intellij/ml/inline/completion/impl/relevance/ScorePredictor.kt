package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.internal.ml.DecisionFunction
import com.intellij.platform.ml.LevelSignature
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.impl.model.RegressionModel

// The class that assigns scores to feature sets.
internal class ScorePredictor(
  decisionFunction: DecisionFunction,
  sessionTiers: List<LevelSignature<Set<Tier<*>>, Set<Tier<*>>>>
) : RegressionModel(
  decisionFunction,
  FeatureSerialization,
  sessionTiers
)
