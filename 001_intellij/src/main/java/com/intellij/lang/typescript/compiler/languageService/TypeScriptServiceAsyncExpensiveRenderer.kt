/*
 * Renders a TypeScript completion item on demand. It resolves the entry, then parses the resolved
 * details into a function or property display. It attaches that display to the lookup element and
 * hands the actual presentation to TypeScriptServiceLookupElementRenderer.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.codeInsight.lookup.LookupElementRenderer

internal class TypeScriptServiceAsyncExpensiveRenderer(private val completionEntry: TypeScriptServerServiceCompletionEntry) :
  LookupElementRenderer<LookupElement>() {

  override fun renderElement(element: LookupElement, presentation: LookupElementPresentation) {
    completionEntry.resolveCompletionItem()

    val details = completionEntry.getCompletionEntry()
    val typescriptSymbolDisplayParts = parseDisplayParts(details.kind, details.displayParts)

    element.putInsertHandlerKey(typescriptSymbolDisplayParts)
    // The element is passed as null, and the delegate renderer never reads it.
    TypeScriptServiceLookupElementRenderer(details, typescriptSymbolDisplayParts).renderElement(null, presentation)
  }
}
