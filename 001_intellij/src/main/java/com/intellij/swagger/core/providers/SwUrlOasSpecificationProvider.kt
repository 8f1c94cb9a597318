package com.intellij.swagger.core.providers

import com.intellij.microservices.oas.OasEndpointPath
import com.intellij.microservices.oas.OasSpecificationProvider
import com.intellij.microservices.oas.OpenApiSpecification
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.swagger.core.providers.resolve.SwUrlTargetInfo

/** The OpenAPI model of a specification's path that a URL resolved to: the path with each of its operations. */
class SwUrlOasSpecificationProvider : OasSpecificationProvider {
  override fun getOasSpecification(urlTargetInfo: UrlTargetInfo): OpenApiSpecification? {
    // Only SwUrlTargetInfo targets have a specification; any other target gives null.
    val url = (urlTargetInfo as? SwUrlTargetInfo)?.modelElement ?: return null
    // Operations without an OpenAPI model are dropped, and the operations of all their paths go
    // under this one path's text.
    val operations = url.supportedOperations.mapNotNull { it.getOpenApiSpecification() }.flatMap { it.paths }.flatMap { it.operations }
    return OpenApiSpecification(listOf(OasEndpointPath(url.urlString, null, operations)), null)
  }
}
