package com.intellij.httpClient.http.request.run

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * One mapper for all conversions; Jackson's ObjectMapper is thread-safe once configured.
 */
private val mapper = ObjectMapper()

fun newObjNode(): ObjectNode = JsonNodeFactory.instance.objectNode()

/** A variable's value as JSON: a JSON node as it is, anything else (maps, lists, strings, numbers) converted. */
fun asJson(value: Any?): JsonNode = value as? JsonNode ?: mapper.valueToTree(value)

/** The compiled form of a variable name read as a JSON path (e.g. `$['host']` for `host`); null when it is no path. */
fun compileJsonPathSafely(name: String): String? =
  try {
    com.jayway.jsonpath.JsonPath.compile(name).path
  }
  catch (e: com.jayway.jsonpath.InvalidPathException) {
    // Null tells the caller the name can't be read as a JSON path.
    null
  }
