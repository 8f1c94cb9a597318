package com.intellij.httpClient.http.request.variables

import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.httpClient.http.request.HttpVariableNameInfo
import com.intellij.httpClient.http.request.run.newObjNode

/** The variables of an environment as JSON: the public half and the private half. */
class HttpClientEnvContext @JvmOverloads constructor(
  val public: ObjectNode = newObjNode(),
  val private: ObjectNode = newObjNode(),
)

/** Something that contributes variables, given what earlier contributors gave. */
fun interface HttpVariableJsonProvider {
  /**
   * [existingEnv] is what the providers before this one produced. [validateVariables] is passed
   * through from the caller.
   */
  fun getHttpClientEnvContext(existingEnv: HttpClientEnvContext, validateVariables: Boolean): HttpClientEnvContext
}

/** What a variable name resolved to, and whether it came from the private side. */
sealed class HttpVariableSubstitutionInfo(val variableNameInfo: HttpVariableNameInfo, val isPrivate: Boolean)

/**
 * A variable with a single string value. [isPrivate] tells whether it came from the private half.
 */
class HttpSingleVariableSubstitutionInfo(variableNameInfo: HttpVariableNameInfo, isPrivate: Boolean, val variableValue: String)
  : HttpVariableSubstitutionInfo(variableNameInfo, isPrivate)

/** A variable whose value is a JSON array: the request runs once per value. */
class HttpListVariableSubstitutionInfo(variableNameInfo: HttpVariableNameInfo, isPrivate: Boolean, val variableValues: List<String>)
  : HttpVariableSubstitutionInfo(variableNameInfo, isPrivate)
