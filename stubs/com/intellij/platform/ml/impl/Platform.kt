// Stand-in for the platform's ML API entry points: starting a task's session, and the registered tier
// descriptors (`<tierDescriptor implementation="..."/>` in the namespace com.intellij.platform.ml.impl).
package com.intellij.platform.ml.impl

import com.intellij.idea.PluginRegistry
import com.intellij.platform.ml.LevelSignature
import com.intellij.platform.ml.MLModel
import com.intellij.platform.ml.MLTask
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.session.Session
import com.intellij.platform.ml.session.StartOutcome

/** Describes instances of one tier with features; [descriptionDeclaration] names them. */
interface TierDescriptor {
  val tier: Tier<*>
  val descriptionDeclaration: Set<FeatureName>
  fun describe(environment: Environment): Set<Feature>

  class FeatureName(val name: String)
}

object ReplaceableIJPlatform {
  fun getTierDescriptors(): List<TierDescriptor> = PluginRegistry.extensions("com.intellij.platform.ml.impl.tierDescriptor")
}

suspend fun <P : Any> MLTask<P>.startMLSession(callParameters: Environment, environment: Environment): StartOutcome<P> {
  val entry = PluginRegistry.entries("com.intellij.platform.ml.impl.modelProvider").firstOrNull { it.attributes["task"] == name }
              ?: return StartOutcome.Failure("no model provider for the task $name")
  @Suppress("UNCHECKED_CAST")
  val provider = PluginRegistry.instantiate(entry.attributes.getValue("implementation")) as MLModel.Provider<MLModel<P>, P>
  val model = provider.provideModel(callParameters, environment, levels.map { LevelSignature(it, emptySet<Tier<*>>()) })
              ?: return StartOutcome.Failure("the provider gave no model for the task $name")
  return StartOutcome.Success(Session(model, callParameters, environment))
}
