/*
 * Maps regression-model feature names to tiers. Names are written out unchanged. On reading, the
 * tier is looked up in a table built once from the platform's tier descriptors, and caret location
 * is the fallback.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.codeInsight.inline.completion.ml.TierCaretLocation
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.impl.ReplaceableIJPlatform
import com.intellij.platform.ml.impl.model.RegressionModel

internal object FeatureSerialization : RegressionModel.FeatureNameSerialization {
  /**
   * Keyed by feature name; if two tiers declare the same name, toMap keeps the last pair, so the
   * later tier wins.
   */
  private val availableFeaturesTiers: Map<String, Tier<*>> =
    ReplaceableIJPlatform.getTierDescriptors()
      .groupBy { it.tier }
      .mapValues { (_, descriptors) ->
        descriptors.flatMap { it.descriptionDeclaration.map { it.name } }
      }
      .flatMap { (tier, names) ->
        names.map {
          it to tier
        }
      }
      .toMap()

  /**
   * The tier is dropped here, so a feature name alone must identify its tier when it is read back.
   */
  override fun serialize(tier: Tier<*>, featureName: String): String = featureName

  override fun deserialize(serializedFeatureName: String, availableTiersPerName: Map<String, Tier<*>>): Pair<Tier<*>, String> {
    val tier = availableFeaturesTiers[serializedFeatureName]

    if (tier != null) {
      return tier to serializedFeatureName
    }

    // Unknown feature names are attributed to the caret location tier
    return TierCaretLocation to serializedFeatureName
  }

}
