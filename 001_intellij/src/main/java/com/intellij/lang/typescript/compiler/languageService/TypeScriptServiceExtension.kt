package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** What another plug-in adds to the TypeScript service: which files configure it (and are saved before it highlights). */
interface TypeScriptServiceExtension {
  /**
   * True if another plug-in counts file as a config of the TypeScript service, as seen from
   * context.
   */
  fun isConfigFile(file: PsiFile, context: PsiElement): Boolean

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<TypeScriptServiceExtension> = ExtensionPointName("JavaScript.TypeScript.serviceExtension")
  }
}
