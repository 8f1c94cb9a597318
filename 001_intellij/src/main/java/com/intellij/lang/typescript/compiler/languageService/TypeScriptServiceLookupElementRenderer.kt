/*
 * Fills a completion popup row from resolved entry details. It always sets the name and icon. A
 * function display then puts its parameter list in the tail text and its return type in the type
 * text, and a property display puts its type in the type text.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.codeInsight.lookup.LookupElementRenderer
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse

internal class TypeScriptServiceLookupElementRenderer(
  private val completionEntry: TypeScriptCompletionResponse.CompletionEntryDetails,
  private val symbolDisplay: TypeScriptServerSymbolDisplay
) : LookupElementRenderer<LookupElement?>() {

  override fun renderElement(element: LookupElement?, presentation: LookupElementPresentation) {
    presentation.itemText = completionEntry.name
    presentation.icon = getIcon(completionEntry)

    when (symbolDisplay) {
      is TypeScriptServerFunctionDisplay -> {
        presentation.tailText = symbolDisplay.parameters
        // returnType may be null, in which case no type text is shown.
        presentation.typeText = symbolDisplay.returnType
      }
      is TypeScriptServerPropertyDisplay -> {
        presentation.typeText = symbolDisplay.type
      }
    }

    // Stays after the icon assignment, since it decorates the presentation's icon.
    decorateLookupElementIconWithInternalLanguageServiceMarker(presentation)
  }
}
