/*
 * Extends an endpoint with a deprecation flag and the media types it consumes.
 */
package com.intellij.swagger.model.api

interface SwHttpOperation : SwEndpoint, SwModelElement {
  val isDeprecated: SwLeafElement<Boolean>

  val consumes: Collection<SwMediaType>
}
