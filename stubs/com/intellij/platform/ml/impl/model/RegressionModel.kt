// Stand-in for the platform's regression model over a decision function: the features the function
// was trained on are looked up by their serialized names (NaN when absent) and fed to it in its order.
package com.intellij.platform.ml.impl.model

import com.intellij.internal.ml.DecisionFunction
import com.intellij.platform.ml.LevelSignature
import com.intellij.platform.ml.MLModel
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureSelector

open class RegressionModel(
  private val decisionFunction: DecisionFunction,
  private val featureSerialization: FeatureNameSerialization,
  sessionTiers: List<LevelSignature<Set<Tier<*>>, Set<Tier<*>>>>
) : MLModel<Double> {
  interface FeatureNameSerialization {
    fun serialize(tier: Tier<*>, featureName: String): String
    fun deserialize(serializedFeatureName: String, availableTiersPerName: Map<String, Tier<*>>): Pair<Tier<*>, String>
  }

  private val availableTiers: Map<String, Tier<*>> = sessionTiers.flatMap { it.main + it.additional }.associateBy { it.name }

  private val featuresByTier: Map<Tier<*>, Set<String>> = decisionFunction.featuresOrder
    .map { featureSerialization.deserialize(it, availableTiers) }
    .groupBy({ it.first }, { it.second })
    .mapValues { it.value.toSet() }

  override val knownFeatures: Map<Tier<*>, FeatureSelector> = featuresByTier.mapValues { (_, names) -> FeatureSelector { it in names } }

  override fun predict(callParameters: List<Environment>, features: Map<Tier<*>, Set<Feature>>): Double {
    val byName = features.flatMap { (tier, set) -> set.map { featureSerialization.serialize(tier, it.name) to it.asDouble() } }.toMap()
    return decisionFunction.predict(DoubleArray(decisionFunction.featuresOrder.size) { byName[decisionFunction.featuresOrder[it]] ?: Double.NaN })
  }
}
