/*
 * Declares one builder per kind of model element. Each takes the PSI element the model element is
 * read from and returns its model object. The OpenAPI 3-only kinds come back as their own
 * interfaces.
 */
package com.intellij.swagger.core.meta

import com.intellij.psi.PsiElement
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3Callback
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3Example
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3Header
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3Link
import com.intellij.swagger.core.model.specification.openapi.v3.Openapi3SecuritySchema
import com.intellij.swagger.model.api.SwHttpOperation
import com.intellij.swagger.model.api.SwParameter
import com.intellij.swagger.model.api.SwResponse

/**
 * Builds the model elements of a specification from their YAML/JSON elements; the builders of this package map the
 * specification's formats to these calls.
 */
interface SwElementsFactory {
  /**
   * Callbacks are the one kind here typed as a plain model element. The other OpenAPI 3 results
   * carry a description.
   */
  fun buildCallback(element: PsiElement): Openapi3Callback
  fun buildExample(element: PsiElement): Openapi3Example
  fun buildHeader(element: PsiElement): Openapi3Header
  /**
   * This is the only builder with a nullable result, so callers must handle an element that yields
   * no HTTP operation.
   */
  fun buildHttpOperation(element: PsiElement): SwHttpOperation?
  fun buildLink(element: PsiElement): Openapi3Link
  /**
   * Both Swagger 2 and OpenAPI 3 parameters come back as the shared parameter type.
   */
  fun buildParameter(element: PsiElement): SwParameter
  fun buildResponse(element: PsiElement): SwResponse
  fun buildSecuritySchema(element: PsiElement): Openapi3SecuritySchema
}
