// Stand-in for the platform's ML session logging: a task's logging strategy registers its event with
// the usage statistics log, then writes each finished session to it. The statistics log itself is the
// maker's service: here each event is printed (`[ml-log] <event> {field=value, ...}`) and kept in
// [MLEventLog.events]. A task's logging is registered as `<taskLogging task="<task name>" implementation="..."/>`
// in the namespace com.intellij.platform.ml.impl.
package com.intellij.platform.ml.logs

import com.intellij.platform.ml.LevelSignature
import com.intellij.platform.ml.MLApiPlatform
import com.intellij.platform.ml.MLModel
import com.intellij.platform.ml.Tier
import com.intellij.platform.ml.analysis.SessionAnalyser
import com.intellij.platform.ml.environment.Environment
import com.intellij.platform.ml.logs.schema.EventField
import com.intellij.platform.ml.logs.schema.EventPair
import com.intellij.platform.ml.logs.schema.FeaturesEventField
import com.intellij.platform.ml.logs.schema.ObjectEventData
import com.intellij.platform.ml.logs.schema.ObjectEventField
import com.intellij.platform.ml.session.AnalysedTierData
import com.intellij.platform.ml.session.AnalysedTierScheme
import com.intellij.platform.ml.session.DescribedTierScheme
import com.intellij.platform.ml.session.SessionTree
import java.util.concurrent.CopyOnWriteArrayList

val NO_DESCRIPTION: () -> String = { "" }

/** One logged event: its name and its fields' values. */
class MLLoggedEvent(val name: String, val data: Map<String, Any?>) {
  override fun toString(): String = "$name $data"
}

object MLEventLog {
  val events: MutableList<MLLoggedEvent> = CopyOnWriteArrayList()

  fun log(event: MLLoggedEvent) {
    events += event
    println("[ml-log] $event")
  }
}

/** The event a strategy registers: logging it writes the values of its fields. */
class MLSessionComponent(val name: String, val fields: List<EventField<*>>) {
  fun log(pairs: List<EventPair<*>>) = MLEventLog.log(MLLoggedEvent(name, pairs.associate { it.field.name to it.logValue() }))
}

fun interface MLSessionComponentRegister {
  fun registerComponent(name: String, fields: List<EventField<*>>): MLSessionComponent

  companion object {
    val EVENT_LOG: MLSessionComponentRegister = MLSessionComponentRegister { name, fields -> MLSessionComponent(name, fields) }
  }
}

interface MLSessionLogger<P : Any> {
  fun logComponents(
    apiPlatform: MLApiPlatform,
    permanentSessionEnvironment: Environment,
    permanentCallParameters: Environment,
    session: List<EventPair<*>>,
    structure: SessionTree.RootContainer<Unit, AnalysedTierData, P>?
  )
}

interface MLSessionLoggingStrategy<P : Any> {
  fun registerLogComponents(
    sessionAnalysisDeclaration: List<EventField<*>>,
    sessionStructureAnalysisDeclaration: List<LevelSignature<Map<Tier<*>, AnalysedTierScheme>, Map<Tier<*>, DescribedTierScheme>>>,
    componentPrefix: String,
    componentRegister: MLSessionComponentRegister
  ): MLSessionLogger<P>
}

/** Logs a whole session as one event: the analysers' fields, each tier's features and the prediction. */
class EntireSessionLoggingStrategy<P : Any>(
  private val predictionField: ObjectEventField,
  private val predictionData: (P?) -> ObjectEventData?
) : MLSessionLoggingStrategy<P> {
  override fun registerLogComponents(
    sessionAnalysisDeclaration: List<EventField<*>>,
    sessionStructureAnalysisDeclaration: List<LevelSignature<Map<Tier<*>, AnalysedTierScheme>, Map<Tier<*>, DescribedTierScheme>>>,
    componentPrefix: String,
    componentRegister: MLSessionComponentRegister
  ): MLSessionLogger<P> {
    val featureFields = sessionStructureAnalysisDeclaration.flatMap { it.main.keys + it.additional.keys }.distinct().associateWith { FeaturesEventField(it.name) }
    val component = componentRegister.registerComponent(componentPrefix, sessionAnalysisDeclaration + featureFields.values + predictionField)
    return object : MLSessionLogger<P> {
      override fun logComponents(apiPlatform: MLApiPlatform, permanentSessionEnvironment: Environment, permanentCallParameters: Environment,
                                 session: List<EventPair<*>>, structure: SessionTree.RootContainer<Unit, AnalysedTierData, P>?) {
        val features = structure?.tiers.orEmpty().mapNotNull { (tier, data) ->
          featureFields[tier]?.with(data.description.associate { it.name to it.value })
        }
        val prediction = predictionData(structure?.predictions?.singleOrNull())?.let { predictionField with it }
        component.log(session + features + listOfNotNull(prediction))
      }
    }
  }
}

/** What a task's sessions log, and the analysers that add to it. */
interface MLTaskLogging<M : MLModel<P>, P : Any> {
  val loggingStrategy: MLSessionLoggingStrategy<P>
  val analysers: List<SessionAnalyser<M, P>>
}
