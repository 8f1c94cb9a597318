// Stand-in for the platform's ML API entry points: the registered tier descriptors
// (`<tierDescriptor implementation="..."/>` in the namespace com.intellij.platform.ml.impl), the extractors
// that read feature declarations off a holder's properties, and starting a task's session.
package com.intellij.platform.ml.impl

import com.intellij.idea.PluginRegistry
import com.intellij.platform.ml.LevelSignature
import com.intellij.platform.ml.MLApiPlatform
import com.intellij.platform.ml.MLModel
import com.intellij.platform.ml.MLTask
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.TierDescriptor
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.feature.FeatureDeclaration
import com.intellij.platform.ml.session.Session
import com.intellij.platform.ml.session.StartOutcome
import kotlin.reflect.KClass

object ReplaceableIJPlatform : MLApiPlatform() {
  override val tierDescriptors: List<TierDescriptor> get() = PluginRegistry.extensions("com.intellij.platform.ml.impl.tierDescriptor")

  @JvmName("tierDescriptorList")
  fun getTierDescriptors(): List<TierDescriptor> = tierDescriptors
}

/** Reads the feature declarations a property value holds, or null when the value is not of its kind. */
fun interface FeatureDeclarationsExtractor {
  fun extract(classifier: KClass<*>, value: Any?): List<FeatureDeclaration<*>>?

  companion object {
    private fun declarations(values: Iterable<*>): List<FeatureDeclaration<*>>? =
      values.flatMap { (it as? Iterable<*>)?.toList() ?: listOf(it) }.takeIf { all -> all.isNotEmpty() && all.all { it is FeatureDeclaration<*> } }
        ?.map { it as FeatureDeclaration<*> }

    val ofProperty = FeatureDeclarationsExtractor { classifier, value -> if (classifier == FeatureDeclaration::class) listOf(value as FeatureDeclaration<*>) else null }
    val ofIterable = FeatureDeclarationsExtractor { _, value -> (value as? Iterable<*>)?.let { declarations(it) } }
    val ofMapValues = FeatureDeclarationsExtractor { _, value -> (value as? Map<*, *>)?.let { declarations(it.values) } }
  }
}

suspend fun <P : Any> MLTask<P>.startMLSession(callParameters: Environment, environment: Environment): StartOutcome<P> {
  val entry = PluginRegistry.entries("com.intellij.platform.ml.impl.modelProvider").firstOrNull { it.attributes["task"] == name }
              ?: return StartOutcome.Failure("no model provider for the task $name")
  @Suppress("UNCHECKED_CAST")
  val provider = PluginRegistry.instantiate(entry.attributes.getValue("implementation")) as MLModel.Provider<MLModel<P>, P>
  val model = provider.provideModel(callParameters, environment, levels.map { LevelSignature(it, emptySet<Tier<*>>()) })
              ?: return StartOutcome.Failure("the provider gave no model for the task $name")
  return StartOutcome.Success(Session(this, model, callParameters, environment))
}
