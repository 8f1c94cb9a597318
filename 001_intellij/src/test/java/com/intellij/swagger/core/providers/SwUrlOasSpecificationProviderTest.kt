/*
 * Parses a one-operation OpenAPI 3 JSON file and compares the operation's converted model with one
 * built by hand. The comparison covers parameter locations, the JSON request body schema and the
 * response codes.
 */
package com.intellij.swagger.core.providers

import com.intellij.idea.PluginRegistry
import com.intellij.microservices.oas.OasEndpointPath
import com.intellij.microservices.oas.OasHttpMethod
import com.intellij.microservices.oas.OasOperation
import com.intellij.microservices.oas.OasParameter
import com.intellij.microservices.oas.OasParameterIn
import com.intellij.microservices.oas.OasProperty
import com.intellij.microservices.oas.OasRequestBody
import com.intellij.microservices.oas.OasResponse
import com.intellij.microservices.oas.OasSchema
import com.intellij.microservices.oas.OasSchemaType
import com.intellij.microservices.oas.OpenApiSpecification
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.swagger.core.model.specification.SwSpecificationFile
import com.intellij.swagger.core.traverser.SwTreeUtil
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SwUrlOasSpecificationProviderTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `an operation becomes the OpenAPI model of its path with parameters, JSON body schema and responses`() {
    val project = PluginRegistry.projectManager.open(dir)
    val path = dir.resolve("api.json")
    // Three parameters: one in the query, one in a header, and one whose in value is not a known
    // location.
    Files.writeString(path, """
      {"openapi": "3.0.0", "paths": {"/pets": {"post": {
        "parameters": [{"name": "dryRun", "in": "query"}, {"name": "X-Trace", "in": "header"}, {"name": "odd", "in": "nowhere"}],
        "requestBody": {"content": {"application/json": {"schema": {"type": "object", "required": ["name"],
          "properties": {"name": {"type": "string"}, "age": {"type": "integer"}, "tag": {}}}}}},
        "responses": {"201": {}, "400": {}}}}}}
    """.trimIndent())
    val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(path)!!)!!
    // single fails if the file yields more than one path or more than one operation.
    val operation = SwTreeUtil.getParentOfType(file, SwSpecificationFile::class.java, true)!!.urls.single().supportedOperations.single()

    // Properties keep their source order. tag has no type and is expected as OBJECT, and name is
    // the only required property.
    val bodySchema = OasSchema(OasSchemaType.OBJECT,
                               listOf(OasProperty("name", OasSchema(OasSchemaType.STRING)), OasProperty("age", OasSchema(OasSchemaType.INTEGER)),
                                      OasProperty("tag", OasSchema(OasSchemaType.OBJECT))),
                               listOf("name"))
    // The unknown location "nowhere" is expected to come out as QUERY.
    val expected = OasOperation(OasHttpMethod.POST,
                                listOf(OasParameter("dryRun", OasParameterIn.QUERY), OasParameter("X-Trace", OasParameterIn.HEADER),
                                       OasParameter("odd", OasParameterIn.QUERY)),
                                OasRequestBody(mapOf("application/json" to bodySchema), true),
                                listOf(OasResponse("201", null), OasResponse("400", null)))
    // The whole model is one path holding the expected operation, with null in the remaining
    // slots, compared by equality.
    assertEquals(OpenApiSpecification(listOf(OasEndpointPath("/pets", null, listOf(expected))), null), operation.getOpenApiSpecification())
  }
}
