/*
 * Combines environment variable contexts and looks up variables in them by JsonPath. Merging
 * layers a newer context over copies of an older one, and lookup searches the private object
 * before the public one. A matched array becomes a list substitution, and any other node becomes a
 * single string value.
 */
@file:JvmName("HttpEnvironmentContextProviderKt")

package com.intellij.httpClient.http.request.substitution

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.NumericNode
import com.fasterxml.jackson.databind.node.TextNode
import com.intellij.httpClient.http.request.HttpVariableNameInfo
import com.intellij.httpClient.http.request.variables.HttpClientEnvContext
import com.intellij.httpClient.http.request.variables.HttpListVariableSubstitutionInfo
import com.intellij.httpClient.http.request.variables.HttpSingleVariableSubstitutionInfo
import com.intellij.httpClient.http.request.variables.HttpVariableSubstitutionInfo
import com.intellij.openapi.diagnostic.Logger
import com.jayway.jsonpath.Configuration
import com.jayway.jsonpath.JsonPath
import com.jayway.jsonpath.Option
import com.jayway.jsonpath.spi.json.JacksonJsonNodeJsonProvider
import com.jayway.jsonpath.spi.mapper.JacksonMappingProvider

internal fun merge(previous: HttpClientEnvContext,
                   context: HttpClientEnvContext): HttpClientEnvContext {
  // Working on copies leaves the previous context unchanged, so a fold over several providers can
  // hand earlier results on without changing them.
  val private = previous.private.deepCopy()
  val public = previous.public.deepCopy()
  for (field in context.public.fields()) {
    public.set<JsonNode>(field.key, field.value)
    // A public value from the newer context hides a private one of the same name from the older
    // context; e.g. previous private host=a plus new public host=b leaves host=b only in public,
    // so the private-first lookup finds b.
    private.remove(field.key)
  }
  for (field in context.private.fields()) {
    private.set<JsonNode>(field.key, field.value)
  }
  return HttpClientEnvContext(public, private)
}

fun tryToFindVariableSubstitution(
  variableNameInfo: HttpVariableNameInfo,
  envContext: HttpClientEnvContext
): HttpVariableSubstitutionInfo? {
  val conf = Configuration
    .defaultConfiguration()
    .jsonProvider(JacksonJsonNodeJsonProvider())
    .mappingProvider(JacksonMappingProvider())

  val privateSubstitution = envContext.private.find(variableNameInfo, conf, true)

  return privateSubstitution ?: envContext.public.find(variableNameInfo, conf, false)
}

private fun JsonNode.find(variableNameInfo: HttpVariableNameInfo,
                          configuration: Configuration,
                          isPrivate: Boolean = false): HttpVariableSubstitutionInfo? {
  try {
    val parsed = JsonPath.using(configuration).parse(this)
    val result = parsed.read<JsonNode>(variableNameInfo.name)
    // A null result is checked against the list of all paths in the document, so a key whose value
    // is JSON null yields the text null while other null results give no substitution.
    if (result.isNull) {
      val foundValue = JsonPath.using(Configuration.builder().options(Option.AS_PATH_LIST).build())
        .parse(this.toPrettyString())
        .read<List<String>>("$..*")
      if (foundValue.contains(JsonPath.compile(variableNameInfo.name).path)) {
        return HttpSingleVariableSubstitutionInfo(variableNameInfo, isPrivate, "null")
      }
      return null
    }
    return when (result) {
      is ArrayNode -> HttpListVariableSubstitutionInfo(variableNameInfo, isPrivate, result.map { it.asString() })
      else -> HttpSingleVariableSubstitutionInfo(variableNameInfo, isPrivate, result.asString())
    }
  }
  catch (e: Exception) {
    // Any exception from parsing or reading the path is logged only at debug level, and the lookup
    // then returns null.
    Logger.getInstance(HttpEnvironmentContextProvider::class.java).debug("Could not process jsonPath: $variableNameInfo, failed: ${e.message}")
  }
  return null
}

/**
 * Scalars give their plain text, so the string "x" yields x without quotes, while objects and
 * nested arrays are rendered as pretty-printed JSON.
 */
private fun JsonNode.asString() : String {
  return when (this) {
    is TextNode -> this.asText()
    is NumericNode -> this.asText()
    is BooleanNode -> this.asText()
    else -> this.toPrettyString()
  }
}
