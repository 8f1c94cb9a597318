/*
 * Wraps one SwUrl as a URL target whose path is supplied by the caller and whose HTTP methods come
 * from the url itself. Navigation goes to the url's source PSI, and documentation goes to a
 * wrapper that pairs that PSI with the url string.
 */
package com.intellij.swagger.core.providers.resolve

import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.psi.PsiElement
import com.intellij.swagger.core.documentation.SwUrlFakeElement
import com.intellij.swagger.model.api.SwParameter
import com.intellij.swagger.model.api.SwUrl
import kotlin.sequences.Sequence

class SwUrlTargetInfo(
  modelElement: SwUrl,
  override val path: UrlPath,
  schemes: List<String>,
  authorities: List<Authority>,
) : SwTargetInfo<SwUrl>(modelElement, schemes, authorities, modelElement.httpMethodUppercase()) {
  override fun resolveToPsiElement(): PsiElement? = modelElement.sourcePsi
  override val isDeprecated: Boolean get() = false

  override val documentationPsiElement: PsiElement?
    get() = modelElement.sourcePsi?.let { SwUrlFakeElement(it, modelElement.urlString) }

  /**
   * Parameters of all operations are concatenated, so a parameter shared by several operations
   * appears once per operation.
   */
  override fun getParameters(): Sequence<SwParameter> = modelElement.supportedOperations.asSequence().flatMap { it.parameters }
}
