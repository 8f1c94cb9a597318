/*
 * Converts IntelliJ JSON PSI values into Jackson nodes recursively, so that environment-file
 * values can be handled as ordinary JSON trees.
 */
package com.intellij.httpClient.http.request.psi.references

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import com.intellij.json.psi.JsonArray
import com.intellij.json.psi.JsonBooleanLiteral
import com.intellij.json.psi.JsonNumberLiteral
import com.intellij.json.psi.JsonObject
import com.intellij.json.psi.JsonStringLiteral
import com.intellij.json.psi.JsonValue

/** The JSON tree of an environment file's value; a number keeps its written form, a missing value is null. */
fun convertToJson(value: JsonValue?): JsonNode {
  val factory = JsonNodeFactory.instance
  // A duplicate property name keeps the last value. Whole numbers that fit a `Long` become long
  // nodes, and anything else, e.g. `1.5` or `1e3`, is parsed as a `BigDecimal` from the literal
  // text. Every other PSI, including null, becomes a null node.
  return when (value) {
    is JsonObject -> factory.objectNode().apply { value.propertyList.forEach { set<JsonNode>(it.name, convertToJson(it.value)) } }
    is JsonArray -> factory.arrayNode().apply { value.valueList.forEach { add(convertToJson(it)) } }
    is JsonStringLiteral -> factory.textNode(value.value)
    is JsonBooleanLiteral -> factory.booleanNode(value.value)
    is JsonNumberLiteral -> value.text.toLongOrNull()?.let { factory.numberNode(it) } ?: factory.numberNode(value.text.toBigDecimal())
    else -> factory.nullNode()
  }
}
