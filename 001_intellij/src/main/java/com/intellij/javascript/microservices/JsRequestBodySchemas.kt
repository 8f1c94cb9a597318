package com.intellij.javascript.microservices

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.json.JsonFileType
import com.intellij.lang.javascript.json.JSJsonLikePsiWalker
import com.intellij.microservices.oas.OasSchema
import com.intellij.microservices.oas.OasSpecificationProvider
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.jsonSchema.impl.JsonSchemaObject

/**
 * One mapper serves all conversions and reads.
 */
private val mapper = ObjectMapper()

/**
 * The JSON schemas of the request bodies an endpoint takes: its operations' JSON bodies in the OpenAPI model of the
 * framework that made it, those that hold the object around the caret's property ([prefix], the body's property names
 * down to the caret, but its last).
 */
internal fun resolvedTargetSchemas(prefix: List<String>): (UrlTargetInfo) -> Sequence<VirtualFile> = { target ->
  OasSpecificationProvider.getOasSpecification(target)?.paths.orEmpty().asSequence()
    .flatMap { it.operations }
    .mapNotNull { it.requestBody?.content?.get("application/json") }
    .map(::toJsonSchema)
    .filter { JsonSchemaObject(it).findRelativeDefinition(prefix.dropLast(1)) != null }
    .map { LightVirtualFile("RequestBodySchema.json", JsonFileType.INSTANCE, mapper.writeValueAsString(it)) }
}

/**
 * Only the type, named properties and required names are carried into the JSON schema; a property
 * without a name is left out.
 */
private fun toJsonSchema(schema: OasSchema): ObjectNode = mapper.createObjectNode().apply {
  put("type", schema.type.typeName)
  schema.properties?.let { properties ->
    val node = putObject("properties")
    properties.forEach { property -> property.name?.let { node.set<JsonNode>(it, toJsonSchema(property.schema)) } }
  }
  schema.requiredProperties?.filterNotNull()?.let { required -> putArray("required").apply { required.forEach(::add) } }
}

/**
 * The schema of the JSON-like root that [position] is in, from a body's schema file: the body's own when the body is
 * that root, else (the body under an options object's `body`/`data`) an object schema that holds it at the body's place.
 */
internal fun rootSchemaMapper(position: PsiElement): (VirtualFile) -> JsonSchemaObject? = { file ->
  val walkerPath = JSJsonLikePsiWalker.INSTANCE_ARRAY_ALLOWED.findPosition(position, true)
  val bodyPath = RequestBodyParentsWalker(position).getAdditionalSchemaContext()
  if (walkerPath == null || bodyPath == null || walkerPath.size < bodyPath.size) null
  else {
    // Null when either path is unknown, or when the body lies deeper than the position.
    val body = mapper.readTree(file.contentsToByteArray())
    // The names above the body wrap it in object schemas, outermost first. A walker path [data,
    // user] with body path [user] leaves [data], giving {type: object, properties: {data:
    // <body>}}.
    JsonSchemaObject(walkerPath.dropLast(bodyPath.size).foldRight(body) { name, inner ->
      mapper.createObjectNode().put("type", "object").also { it.putObject("properties").set<JsonNode>(name, inner) }
    })
  }
}
