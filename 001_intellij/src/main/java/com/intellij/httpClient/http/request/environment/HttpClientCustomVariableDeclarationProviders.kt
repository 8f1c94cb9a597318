package com.intellij.httpClient.http.request.environment

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

/** A variable declared outside environments and request files, e.g. by a framework's configuration. */
class HttpClientCustomVariableDeclaration(val name: String, val element: PsiElement?)

/** Declares variables for request files (extension point `com.intellij.httpClient.customVariableDeclarationProvider`). */
interface HttpClientCustomVariableDeclarationProvider {
  /**
   * An empty result means the provider declares nothing for that name here.
   */
  fun getDeclarations(variable: String, context: PsiElement): Collection<HttpClientCustomVariableDeclaration>
}

object HttpClientCustomVariableDeclarationProviders {
  /**
   * The extension list is read on each call. Results are concatenated in extension order, and
   * duplicates across providers are kept.
   */
  private val EP_NAME: ExtensionPointName<HttpClientCustomVariableDeclarationProvider> =
    ExtensionPointName("com.intellij.httpClient.customVariableDeclarationProvider")

  /** What the registered providers declare for [variable] where [context] stands. */
  fun getAllCustomDeclarationForContext(variable: String, context: PsiElement): List<HttpClientCustomVariableDeclaration> =
    EP_NAME.extensionList.flatMap { it.getDeclarations(variable, context) }
}
