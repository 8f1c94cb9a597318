// Stand-in for the microservices plug-in's OpenAPI providers (registered under com.intellij.microservices.oasSpecificationProvider):
// the OpenAPI model of what a URL resolves to, from the framework that made the target.
package com.intellij.microservices.oas

import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.openapi.extensions.ExtensionPointName

interface OasSpecificationProvider {
  fun getOasSpecification(urlTargetInfo: UrlTargetInfo): OpenApiSpecification?

  companion object {
    private val EP_NAME = ExtensionPointName<OasSpecificationProvider>("com.intellij.microservices.oasSpecificationProvider")

    /** The first registered provider's model of [urlTargetInfo]; null when none knows it. */
    fun getOasSpecification(urlTargetInfo: UrlTargetInfo): OpenApiSpecification? =
      EP_NAME.extensionList.firstNotNullOfOrNull { it.getOasSpecification(urlTargetInfo) }
  }
}
