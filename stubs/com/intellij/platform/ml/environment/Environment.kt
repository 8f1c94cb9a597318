// Stand-in for the platform's ML environment: the tier instances a session or a call is given.
package com.intellij.platform.ml.environment

import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.TierInstance

/**
 * Maps each tier to one instance; in joined, a later environment's instance replaces an earlier
 * one's for the same tier.
 */
class Environment private constructor(val instances: Map<Tier<*>, Any>) {
  val tiers: Set<Tier<*>> get() = instances.keys

  fun <T : Any> getInstance(tier: Tier<T>): T =
    @Suppress("UNCHECKED_CAST") (instances[tier] as T? ?: throw IllegalArgumentException("Tier $tier is not in the environment $tiers"))

  companion object {
    fun of(vararg instances: TierInstance<*>): Environment = Environment(instances.associate { it.tier to it.instance })
    fun joined(environments: List<Environment>): Environment = Environment(environments.flatMap { it.instances.entries }.associate { it.key to it.value })
  }
}

operator fun <T : Any> Environment.get(tier: Tier<T>): T = getInstance(tier)
