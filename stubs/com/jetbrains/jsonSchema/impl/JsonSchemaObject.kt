// Stand-in for the JSON Schema plug-in's schema model: a schema's JSON (read by Jackson) with its type, properties,
// array items and enum values, and the schema found down a path of property names and array indexes.
package com.jetbrains.jsonSchema.impl

import com.fasterxml.jackson.databind.JsonNode

class JsonSchemaObject(val rawNode: JsonNode) {
  val type: String? get() = rawNode.get("type")?.asText()

  /** The properties of an object schema, in their order. */
  val properties: Map<String, JsonSchemaObject>
    get() = rawNode.get("properties")?.properties()?.associate { it.key to JsonSchemaObject(it.value) }.orEmpty()

  val required: Set<String> get() = rawNode.get("required")?.map { it.asText() }?.toSet().orEmpty()

  val items: JsonSchemaObject? get() = rawNode.get("items")?.let(::JsonSchemaObject)

  val enum: List<String>? get() = rawNode.get("enum")?.map { it.toString() }

  /** The schema at [path] (a property name, or an array index for the items); null where the schema has none. */
  fun findRelativeDefinition(path: List<String>): JsonSchemaObject? =
    path.fold(this as JsonSchemaObject?) { schema, step -> if (step.toIntOrNull() != null) schema?.items else schema?.properties?.get(step) }
}
