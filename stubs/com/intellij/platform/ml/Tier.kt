// Stand-in for the platform's ML API: tiers (kinds of objects a model looks at), tasks, models and
// their providers, features.
package com.intellij.platform.ml

import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureSelector

abstract class Tier<T : Any> {
  open val name: String get() = javaClass.simpleName
  override fun toString(): String = name
}

data class TierInstance<T : Any>(val tier: Tier<T>, val instance: T)

infix fun <T : Any> Tier<T>.with(instance: T): TierInstance<T> = TierInstance(this, instance)

data class LevelSignature<M, A>(val main: M, val additional: A)

/** A task: the tiers of each level of its sessions and of its calls, and the class of its predictions. */
abstract class MLTask<P : Any>(
  val name: String,
  val levels: List<Set<Tier<*>>>,
  val callParameters: List<Set<Tier<*>>>,
  val predictionClass: Class<P>
)

interface MLModel<P : Any> {
  val knownFeatures: Map<Tier<*>, FeatureSelector>

  fun predict(callParameters: List<Environment>, features: Map<Tier<*>, Set<Feature>>): P

  fun interface Provider<M : MLModel<P>, P : Any> {
    fun provideModel(callParameters: Environment, environment: Environment, sessionTiers: List<LevelSignature<Set<Tier<*>>, Set<Tier<*>>>>): M?
  }
}
