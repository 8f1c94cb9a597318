/*
 * Registers the built-in dynamic variables on the builder that the dynamic-variable service passes
 * to each provider. Every simple value is a lambda run again each time its value is asked for, so
 * each use of $uuid or $timestamp gets a fresh result. The two random functions receive parsed
 * arguments in declared order and cast them to the types their signatures declare.
 */
package com.intellij.httpClient.http.request.dynamicVariables

import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.FunctionValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.Parameter
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.ParameterType
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.ParameterValue
import com.intellij.httpClient.http.request.dynamicVariables.HttpClientDynamicVariableValue.SimpleValue
import java.time.Instant
import java.util.UUID
import kotlin.random.Random

/**
 * The dynamic variables that need nothing of the IDE: `$uuid` (also `$random.uuid`), `$timestamp` (Unix seconds),
 * `$isoTimestamp` (ISO-8601, UTC), `$randomInt` (0 to 999), `$random.integer(from, to)` and `$random.float(from, to)`
 * (from included, to excluded).
 */
class HttpClientCommonDynamicVariablesProvider : HttpClientDynamicVariables.DynamicVariablesProvider {
  override fun HttpClientDynamicVariablesCollection.VariableBuilder.provideDynamicVariables() {
    computedAs("uuid", SimpleValue { UUID.randomUUID().toString() })
    computedAs("random.uuid", SimpleValue { UUID.randomUUID().toString() })
    // Whole seconds since the Unix epoch, truncated; the ISO form below keeps fractional seconds
    // and ends in Z.
    computedAs("timestamp", SimpleValue { Instant.now().epochSecond.toString() })
    computedAs("isoTimestamp", SimpleValue { Instant.now().toString() })
    // nextInt(1000) yields 0 to 999 inclusive.
    computedAs("randomInt", SimpleValue { Random.nextInt(1000).toString() })
    // Bounds follow Random.nextInt: from is included and to excluded, so (1, 3) yields 1 or 2, and
    // a to not above from throws IllegalArgumentException.
    computedAs("random.integer", FunctionValue(Parameter("from", ParameterType.INTEGER), Parameter("to", ParameterType.INTEGER)) { (from, to) ->
      Random.nextInt((from as ParameterValue.Integer).value, (to as ParameterValue.Integer).value).toString()
    })
    computedAs("random.float", FunctionValue(Parameter("from", ParameterType.FLOAT), Parameter("to", ParameterType.FLOAT)) { (from, to) ->
      Random.nextDouble((from as ParameterValue.Float).value.toDouble(), (to as ParameterValue.Float).value.toDouble()).toString()
    })
  }
}
