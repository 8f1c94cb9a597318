/*
 * Restarts the project's TypeScript services asynchronously whenever the web-symbol context may
 * have changed. This happens only if the service is enabled and the test-only suppression flag is
 * off.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.lsp.restartTypeScriptServicesAsync
import com.intellij.openapi.project.Project
import com.intellij.webSymbols.context.WebSymbolContextChangeListener

class TypeScriptServiceWebSymbolContextChangeListener(private val project: Project) : WebSymbolContextChangeListener {
  override fun contextMayHaveChanged() {
    if (TypeScriptLanguageServiceUtil.isServiceEnabled(project) && !preventTypeScriptServiceRestartOnContextChange) {
      restartTypeScriptServicesAsync(project)
    }
  }
}
