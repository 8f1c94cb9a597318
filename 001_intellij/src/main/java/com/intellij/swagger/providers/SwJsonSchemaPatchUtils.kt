package com.intellij.swagger.providers

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode

/** Merges JSON schemas as Jackson trees. */
object SwJsonSchemaPatchUtils {
  /**
   * Merges [patch] into [target]: an array target takes the patch as one more element; an object target takes each of the
   * patch's fields, merging into a field that both have as objects and replacing any other.
   */
  fun mergeTrees(target: JsonNode, patch: JsonNode) {
    // Any other target, such as a value node, is left unchanged and the patch dropped.
    when (target) {
      is ArrayNode -> target.add(patch)
      is ObjectNode -> patch.fields().forEach { (name, value) ->
        val existing = target.get(name)
        // Only objects on both sides recurse; arrays are replaced whole. Example: {a:{x:1}} with
        // {a:{y:2}, b:[1]} gives {a:{x:1,y:2}, b:[1]}.
        if (existing is ObjectNode && value is ObjectNode) mergeTrees(existing, value) else target.set<JsonNode>(name, value)
      }
    }
  }
}
