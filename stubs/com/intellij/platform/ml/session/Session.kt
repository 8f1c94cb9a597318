// Stand-in for the platform's ML sessions: a started session holds the model its task's provider gave
// (providers are registered as `<modelProvider task="<task name>" implementation="..."/>` in the
// namespace com.intellij.platform.ml.impl) and asks it for predictions, each tier instance described by
// the registered tier descriptors. When the task has a registered logging, the session's analysers
// start with it and the finished session (its features, predictions and analysis) is logged.
package com.intellij.platform.ml.session

import com.intellij.idea.PluginRegistry
import com.intellij.platform.ml.LevelSignature
import com.intellij.platform.ml.MLModel
import com.intellij.platform.ml.MLTask
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.feature.Feature
import com.intellij.platform.ml.feature.FeatureDeclaration
import com.intellij.platform.ml.feature.FeatureFilter
import com.intellij.platform.ml.impl.ReplaceableIJPlatform
import com.intellij.platform.ml.logs.MLSessionComponentRegister
import com.intellij.platform.ml.logs.MLSessionLogger
import com.intellij.platform.ml.logs.MLTaskLogging
import com.intellij.platform.ml.logs.schema.EventPair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class AnalysedTierData(val description: Set<Feature>)

class DescribedTierScheme(val declaration: Set<FeatureDeclaration<*>>)

class AnalysedTierScheme(val declaration: Set<FeatureDeclaration<*>>)

sealed interface SessionTree<R, D, P> {
  class RootContainer<R, D, P>(val root: R, val tiers: Map<Tier<*>, D>, val predictions: List<P?>) : SessionTree<R, D, P>
}

fun <R, D, P> SessionTree.RootContainer<R, D, P>.getPredictions(): List<P?> = predictions

sealed interface StartOutcome<P : Any> {
  class Success<P : Any>(val session: Session<P>) : StartOutcome<P>
  class Failure<P : Any>(val reason: String) : StartOutcome<P>
}

class Session<P : Any>(task: MLTask<P>, private val model: MLModel<P>, private val callParameters: Environment, private val environment: Environment) {
  private val tiers = ConcurrentHashMap<Tier<*>, AnalysedTierData>()
  private val predictions = mutableListOf<P?>()
  private val logging = SessionLogging.start(task, callParameters, environment)

  suspend fun predictConsidering(callParameters: Environment, environment: Environment): P {
    val all = Environment.joined(listOf(this.environment, environment))
    val descriptors = ReplaceableIJPlatform.getTierDescriptors()
    val features: Map<Tier<*>, Set<Feature>> = all.tiers.associateWith { tier ->
      descriptors.filter { it.tier == tier && all.tiers.containsAll(it.additionallyRequiredTiers) }
        .flatMap { it.describe(all, FeatureFilter.ACCEPT_ALL) }.toSet()
    }
    features.forEach { (tier, set) -> tiers[tier] = AnalysedTierData(set) }
    return model.predict(listOf(this.callParameters, callParameters), features).also { synchronized(predictions) { predictions += it } }
  }

  internal fun finish(exception: Throwable?) {
    logging?.finish(SessionTree.RootContainer(Unit, tiers.toMap(), synchronized(predictions) { predictions.toList() }), exception)
  }
}

private class SessionLogging<P : Any>(
  private val logging: MLTaskLogging<*, P>,
  private val logger: MLSessionLogger<P>,
  private val callParameters: Environment,
  private val environment: Environment
) {
  private val started = scope.async {
    logging.analysers.flatMap { runCatching { it.onBeforeSessionStarted(callParameters, environment) }.getOrDefault(emptyList()) }
  }

  fun finish(structure: SessionTree.RootContainer<Unit, AnalysedTierData, P>, exception: Throwable?) {
    scope.launch {
      val failure: List<EventPair<*>> = exception?.let { e -> logging.analysers.flatMap { it.onSessionFailedWithException(callParameters, environment, e) } }.orEmpty()
      logger.logComponents(ReplaceableIJPlatform, environment, callParameters, started.await() + failure, structure)
    }
  }

  companion object {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val loggers = ConcurrentHashMap<String, Pair<MLTaskLogging<*, *>, MLSessionLogger<*>>>()

    @Suppress("UNCHECKED_CAST")
    fun <P : Any> start(task: MLTask<P>, callParameters: Environment, environment: Environment): SessionLogging<P>? {
      val entry = PluginRegistry.entries("com.intellij.platform.ml.impl.taskLogging").firstOrNull { it.attributes["task"] == task.name } ?: return null
      val (logging, logger) = loggers.getOrPut(task.name) {
        val logging = PluginRegistry.instantiate(entry.attributes.getValue("implementation")) as MLTaskLogging<*, P>
        val descriptors = ReplaceableIJPlatform.getTierDescriptors()
        val structure = task.levels.map { level ->
          LevelSignature(level.associateWith { AnalysedTierScheme(emptySet()) },
                         level.associateWith { tier -> DescribedTierScheme(descriptors.filter { it.tier == tier }.flatMap { it.descriptionDeclaration }.toSet()) })
        }
        logging to logging.loggingStrategy.registerLogComponents(logging.analysers.flatMap { it.declaration }, structure, task.name,
                                                                 MLSessionComponentRegister.EVENT_LOG)
      }
      return SessionLogging(logging as MLTaskLogging<*, P>, logger as MLSessionLogger<P>, callParameters, environment)
    }
  }
}

fun <P : Any> StartOutcome<P>.requireSuccess(): Session<P> = when (this) {
  is StartOutcome.Success -> session
  is StartOutcome.Failure -> throw IllegalStateException("ML session did not start: $reason")
}

suspend fun <P : Any, R> Session<P>.withPredictions(block: suspend (Session<P>) -> R): R {
  val result = try {
    block(this)
  }
  catch (e: Throwable) {
    finish(e)
    throw e
  }
  finish(null)
  return result
}
