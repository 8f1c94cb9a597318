// Stand-in for the microservices plug-in's OpenAPI model: endpoints, operations, parameters, bodies, responses and schemas as plain values.
package com.intellij.microservices.oas

enum class OasHttpMethod { GET, PUT, POST, DELETE, OPTIONS, HEAD, PATCH, TRACE }

enum class OasParameterIn(val value: String) { QUERY("query"), PATH("path"), HEADER("header"), COOKIE("cookie") }

/** The place a parameter is sent, by its name in a specification; null for an unknown one. */
fun valueOfParameter(value: String?): OasParameterIn? = OasParameterIn.entries.firstOrNull { it.value == value }

enum class OasSchemaType(val typeName: String) {
  STRING("string"), NUMBER("number"), INTEGER("integer"), BOOLEAN("boolean"), ARRAY("array"), OBJECT("object")
}

data class OasProperty(val name: String?, val schema: OasSchema)

data class OasSchema(val type: OasSchemaType, val properties: List<OasProperty>? = null, val requiredProperties: List<String?>? = null)

data class OasParameter(val name: String?, val inPlace: OasParameterIn) {
  class Builder(private val name: String?, private val inPlace: OasParameterIn) {
    fun build(): OasParameter = OasParameter(name, inPlace)
  }
}

data class OasRequestBody(val content: Map<String, OasSchema>, val required: Boolean)

data class OasResponse(val code: String?, val description: String?)

data class OasOperation(val method: OasHttpMethod, val parameters: List<OasParameter>, val requestBody: OasRequestBody?, val responses: List<OasResponse>) {
  class Builder(private val method: OasHttpMethod) {
    var parameters: List<OasParameter> = emptyList()
    var requestBody: OasRequestBody? = null
    var responses: List<OasResponse> = emptyList()

    fun build(init: Builder.() -> Unit): OasOperation = apply(init).let { OasOperation(method, parameters, requestBody, responses) }
  }
}

data class OasEndpointPath(val endpointPath: String, val commonParameters: List<OasParameter>?, val operations: List<OasOperation>)

data class OpenApiSpecification(val paths: List<OasEndpointPath>, val schemas: Map<String, OasSchema>?)
