/*
 * Converts one Swagger HTTP operation into an OpenApiSpecification with a single endpoint. The
 * method, parameters, an optional JSON request body and the response codes are copied into an
 * OasOperation, and that operation is placed under the operation's url. extractBodySchema builds
 * the body schema and relies on mapSchemaType to turn type names into OasSchemaType values.
 */
package com.intellij.swagger.core.providers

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
import com.intellij.microservices.oas.valueOfParameter
import com.intellij.swagger.model.api.SwHttpOperation

internal fun SwHttpOperation.getOpenApiSpecification(): OpenApiSpecification? {
  // If the method value is missing or does not exactly match an OasHttpMethod constant name,
  // valueOf throws, and the whole conversion returns null rather than a partial spec.
  val httpMethod = try {
    OasHttpMethod.valueOf(this.httpMethod.value.orEmpty())
  } catch (ex: IllegalArgumentException) {
    return null
  }

  val swRequest = this.extractBodySchema()

  val endpointOperation = OasOperation.Builder(httpMethod).build {
    // Each parameter keeps its name. A location that valueOfParameter cannot map falls back to
    // QUERY.
    this.parameters = this@getOpenApiSpecification.parameters.map { swEndpointParameter ->
      OasParameter.Builder(
        swEndpointParameter.parameterName.value,
        valueOfParameter(swEndpointParameter.definedIn.value) ?: OasParameterIn.QUERY
      ).build()
    }

    if (swRequest != null) {
      this.requestBody = OasRequestBody(
        mapOf("application/json" to swRequest),
        true
      )
    }

    val swResponses = this@getOpenApiSpecification.responses
    // Responses are assigned only when there are some, so an operation without any keeps the
    // builder's own default. Each response carries only its HTTP code.
    if (swResponses.isNotEmpty()) {
      this.responses = swResponses.map { OasResponse(it.httpCode.value, null) }
    }
  }

  val oasEndpoint = OasEndpointPath(endpointPath = this.url, commonParameters = null, operations = listOf(endpointOperation))
  return OpenApiSpecification(listOf(oasEndpoint), null)
}

private fun SwHttpOperation.extractBodySchema(): OasSchema? {
  // Only a consumes entry named exactly application/json is used. If there is no such entry, or it
  // has no schema, no request body is produced.
  val mediaRequestTypeRequest = this.consumes.find { it.name.value == "application/json" }
                                ?: return null

  val bodySchema = mediaRequestTypeRequest.schema ?: return null
  // Empty lists become null. Child properties are copied one level deep: each keeps its name and
  // mapped type, but none of its own nested properties.
  val requiredProperties = bodySchema.requiredProperties.map { it.value }.ifEmpty { null }
  val properties = bodySchema.childrenProperties.map { OasProperty(it.name.value, OasSchema(mapSchemaType(it.type.value))) }.ifEmpty { null }

  return OasSchema(mapSchemaType(bodySchema.type.value), properties = properties, requiredProperties = requiredProperties)
}

/**
 * A null type, or one that matches no typeName, falls back to OBJECT.
 */
private fun mapSchemaType(typeFromSpecification: String?): OasSchemaType = OasSchemaType.entries.firstOrNull { it.typeName == typeFromSpecification } ?: OasSchemaType.OBJECT
