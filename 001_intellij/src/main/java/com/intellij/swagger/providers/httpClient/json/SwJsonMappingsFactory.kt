package com.intellij.swagger.providers.httpClient.json

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode

/** The parts of a JSON schema built for a request body: its root and its definitions, which `#/definitions/<name>` names. */
internal class SwJsonMappingsFactory {
  /**
   * readTree in definition throws when definitionSchema is not valid JSON.
   */
  private val mapper = ObjectMapper()

  /**
   * Draft-04 is the dialect whose definitions keyword the fragments fill.
   */
  fun schemaRoot(): ObjectNode = mapper.createObjectNode().put("\$schema", "http://json-schema.org/draft-04/schema#")

  /** A schema fragment that holds the definition under its name. */
  fun definition(name: String, definitionSchema: String): JsonNode =
    mapper.createObjectNode().apply { putObject("definitions").set<JsonNode>(name, mapper.readTree(definitionSchema)) }
}
