/*
 * Models an endpoint by URL, HTTP method, description, parameters and responses.
 */
package com.intellij.swagger.model.api

interface SwEndpoint : SwElementWithDescription, SwModelElement {
  val url: String

  val httpMethod: SwLeafElement<String>

  val parameters: List<SwParameter>

  val responses: List<SwResponse>
}
