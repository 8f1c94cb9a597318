/*
 * Builds the strategies that log the filter model's response and decides from its decision whether
 * a session is logged. buildFilterModelLoggingStrategy describes a "prediction" object with a
 * decision and an optional score and logs the whole session with it.
 * buildFilterModelListeningLoggingStrategy wraps that strategy in the decision-based filter.
 * allowFilterModelLogging is the gate that wrapper consults.
 */
package com.intellij.ml.inline.completion.impl.logs.mlApi

import com.intellij.ml.inline.completion.impl.randomPass
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import com.intellij.platform.ml.logs.EntireSessionLoggingStrategy
import com.intellij.platform.ml.logs.MLSessionLoggingStrategy
import com.intellij.platform.ml.logs.NO_DESCRIPTION
import com.intellij.platform.ml.logs.schema.DoubleEventField
import com.intellij.platform.ml.logs.schema.EnumEventField
import com.intellij.platform.ml.logs.schema.EventPair
import com.intellij.platform.ml.logs.schema.ObjectDescription
import com.intellij.platform.ml.logs.schema.ObjectEventData
import com.intellij.platform.ml.logs.schema.ObjectEventField

fun buildFilterModelLoggingStrategy(): MLSessionLoggingStrategy<RelevanceModelResponse> {
  val fieldScore = DoubleEventField("score",
                                    { "Local filter model score (logprob)" }
  )
  // Enum values are logged by their name.
  val fieldDecision = EnumEventField("decision",
                                     { "Local filter model decision" },
                                     RelevanceModelResponse.Decision::class.java) { it.name }
  val objectDescription = ObjectDescription(
    listOf(
      fieldScore,
      fieldDecision,
    )
  )
  val predictionField = ObjectEventField(
    "prediction",
    NO_DESCRIPTION,
    objectDescription
  )

  // A null response makes the lambda return null instead of object data.
  return EntireSessionLoggingStrategy(predictionField) { filterPredictionWrapper: RelevanceModelResponse? ->
    filterPredictionWrapper?.let {
      val eventPairs = mutableListOf<EventPair<*>>(
        fieldDecision.with(it.decision),
      )
      // Score is optional; when absent, the object carries only the decision.
      filterPredictionWrapper.score?.let {
        eventPairs.add(fieldScore.with(it.toDouble()))
      }
      ObjectEventData(eventPairs)
    }
  }
}

fun buildFilterModelListeningLoggingStrategy(): MLSessionLoggingStrategy<RelevanceModelResponse> {
  return FilterModelListeningLoggingStrategy(buildFilterModelLoggingStrategy())
}

/**
 * Null, UNAVAILABLE and DISABLED decisions pass only through randomPass with probability 0.01.
 * Otherwise only RANDOM_PASS is logged, and every other decision returns false.
 */
fun allowFilterModelLogging(filterModelDecision: RelevanceModelResponse.Decision?): Boolean {
  if (filterModelDecision == null ||
      filterModelDecision == RelevanceModelResponse.Decision.UNAVAILABLE ||
      filterModelDecision == RelevanceModelResponse.Decision.DISABLED) {
    return randomPass(LOG_PROBABILITY_IF_UNAVAILABLE_IN_RELEASE)
  }
  return filterModelDecision == RelevanceModelResponse.Decision.RANDOM_PASS
}

private const val LOG_PROBABILITY_IF_UNAVAILABLE_IN_RELEASE = 0.01
