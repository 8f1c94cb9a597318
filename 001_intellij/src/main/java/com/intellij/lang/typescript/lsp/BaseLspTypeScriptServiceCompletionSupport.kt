/*
 * Turns off LSP-driven code completion for TypeScript-service servers, and adds the internal
 * language service marker to the icon of each item it renders, after the default rendering.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.lang.typescript.compiler.languageService.decorateLookupElementIconWithInternalLanguageServiceMarker
import com.intellij.platform.lsp.api.customization.LspCompletionSupport
import org.eclipse.lsp4j.CompletionItem
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
open class BaseLspTypeScriptServiceCompletionSupport : LspCompletionSupport() {

  /**
   * Final, so subclasses cannot switch completion back on.
   */
  final override fun shouldRunCodeCompletion(parameters: CompletionParameters): Boolean {
    return false
  }

  override fun renderLookupElement(item: CompletionItem, presentation: LookupElementPresentation) {
    super.renderLookupElement(item, presentation)
    // Runs after super so the marker is applied to a presentation the default rendering has
    // already filled in.
    decorateLookupElementIconWithInternalLanguageServiceMarker(presentation)
  }

}
