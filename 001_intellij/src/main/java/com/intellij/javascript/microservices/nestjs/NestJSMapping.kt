/*
 * Holds one route found in a NestJS controller and turns it into a URL target with HTTP schemes
 * and the default HTTP authority.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.microservices.url.HttpUrlResolver
import com.intellij.microservices.url.UrlConstants
import com.intellij.microservices.url.UrlPath
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPsiElementPointer

class NestJSMapping(val declaration: SmartPsiElementPointer<PsiElement>, val path: String, val urlPath: UrlPath, val httpMethods: Set<String>) {

  internal fun toUrlTargetInfo(): NestJSUrlTargetInfo? {
    // Returns null when the smart pointer no longer resolves, for example after the declaration
    // was deleted.
    val psiElement = declaration.element ?: return null
    return NestJSUrlTargetInfo(
      UrlConstants.HTTP_SCHEMES,
      HttpUrlResolver.HTTP_AUTHORITY,
      createUrlPath(path),
      httpMethods,
      psiElement
    )
  }
}
