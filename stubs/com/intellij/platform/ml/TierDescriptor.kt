// Stand-in for the platform's ML tier descriptors: each describes an instance of its tier, found in a
// session's environment, with the features it declares (registered as `<tierDescriptor implementation="..."/>`
// in the namespace com.intellij.platform.ml.impl), and the ML API platform that serves them.
package com.intellij.platform.ml

import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureDeclaration
import com.intellij.platform.ml.feature.FeatureFilter

/** Whether features described but not declared are kept, and whether declared ones not described are put as null. */
class DescriptionPolicy(val tolerateRedundantDescription: Boolean, val putNullImplicitly: Boolean)

interface TierDescriptor {
  val tier: Tier<*>
  /** Other tiers that [describe] reads from the environment; it is only run when they are there. */
  val additionallyRequiredTiers: Set<Tier<*>>
  val descriptionPolicy: DescriptionPolicy
  val descriptionDeclaration: Set<FeatureDeclaration<*>>

  suspend fun describe(environment: Environment, usefulFeaturesFilter: FeatureFilter): Set<Feature>

  abstract class Default(override val tier: Tier<*>) : TierDescriptor {
    override val additionallyRequiredTiers: Set<Tier<*>> = emptySet()
    override val descriptionPolicy: DescriptionPolicy = DescriptionPolicy(false, false)
  }
}

abstract class MLApiPlatform {
  abstract val tierDescriptors: List<TierDescriptor>
}
