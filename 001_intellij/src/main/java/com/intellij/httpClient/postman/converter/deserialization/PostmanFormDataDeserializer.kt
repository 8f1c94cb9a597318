/*
 * Reads one Postman form-data entry as a JSON tree and builds either a file or a text attribute
 * from it. Nested description and file-source objects go through the shared postmanMapper, while
 * scalar fields are read straight from the tree.
 */
package com.intellij.httpClient.postman.converter.deserialization

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.module.kotlin.treeToValue
import com.intellij.httpClient.postman.postmanMapper
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanDescription
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanFormDataAttribute
import com.intellij.httpClient.postman.converter.dto.postman.collection.PostmanFormDataFileSrc

internal class PostmanFormDataDeserializer : JsonDeserializer<PostmanFormDataAttribute>() {

    override fun deserialize(parser: JsonParser, context: DeserializationContext): PostmanFormDataAttribute? {
        // If the parser yields no tree, no attribute is produced.
        val node = parser.codec.readTree<JsonNode>(parser) ?: return null

        // textValue() is null for non-text nodes, so a missing or numeric key both become
        // "unknown".
        val key = node.get("key")?.textValue() ?: "unknown"
        val type = node.get("type")?.textValue()
        // asBoolean() coerces, so the string "true" or a nonzero number counts as disabled; a
        // missing field means enabled.
        val disabled = node.get("disabled")?.asBoolean() ?: false
        val contentType = node.get("contentType")?.textValue()
        val description = node.get("description")
            ?.let { postmanMapper.treeToValue<PostmanDescription>(it) }

        // Only an exact "file" type gives a file attribute with its src; any other or missing type
        // becomes a text attribute whose type is forced to "text".
        return when (type) {
            "file" -> {
                PostmanFormDataAttribute.FileFormData(
                    key = key,
                    type = type,
                    disabled = disabled,
                    contentType = contentType,
                    description = description,
                    src = node.get("src")
                        ?.let { postmanMapper.treeToValue<PostmanFormDataFileSrc>(it) },
                )
            }
            else -> PostmanFormDataAttribute.TextFormData(
                key = key,
                type = "text",
                disabled = disabled,
                contentType = contentType,
                description = description,
                value = node.get("value")?.textValue(),
            )
        }
    }
}
