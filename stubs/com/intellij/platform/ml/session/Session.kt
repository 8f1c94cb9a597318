// Stand-in for the platform's ML sessions: a started session holds the model its task's provider gave
// (providers are registered as `<modelProvider task="<task name>" implementation="..."/>` in the
// namespace com.intellij.platform.ml.impl) and asks it for predictions; each tier instance is
// described by the registered tier descriptors.
package com.intellij.platform.ml.session

import com.intellij.platform.ml.MLModel
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.impl.ReplaceableIJPlatform

sealed interface StartOutcome<P : Any> {
  class Success<P : Any>(val session: Session<P>) : StartOutcome<P>
  class Failure<P : Any>(val reason: String) : StartOutcome<P>
}

class Session<P : Any>(private val model: MLModel<P>, private val callParameters: Environment, private val environment: Environment) {
  fun predictConsidering(callParameters: Environment, environment: Environment): P {
    val all = Environment.joined(listOf(this.environment, environment))
    val features: Map<Tier<*>, Set<Feature>> = all.tiers.associateWith { tier ->
      ReplaceableIJPlatform.getTierDescriptors().filter { it.tier == tier }.flatMap { it.describe(all) }.toSet()
    }
    return model.predict(listOf(this.callParameters, callParameters), features)
  }
}

fun <P : Any> StartOutcome<P>.requireSuccess(): Session<P> = when (this) {
  is StartOutcome.Success -> session
  is StartOutcome.Failure -> throw IllegalStateException("ML session did not start: $reason")
}

suspend fun <P : Any, R> Session<P>.withPredictions(block: suspend (Session<P>) -> R): R = block(this)
