// Stand-in for the Web Symbols framework's documentation of a symbol: its definition line, description, sections and
// footnote.
package com.intellij.webSymbols.documentation

import com.intellij.openapi.util.text.Strings
import com.intellij.psi.PsiElement
import com.intellij.webSymbols.WebSymbol

data class WebSymbolDocumentation(val name: String, val definition: String, val definitionDetails: String?, val description: String?,
                                  val docUrl: String?, val descriptionSections: Map<String, String>, val footnote: String?) {
  fun withDefinition(definition: String): WebSymbolDocumentation = copy(definition = definition)

  companion object {
    /** The symbol's documentation; the definition is its escaped name unless given. */
    @JvmStatic
    fun create(symbol: WebSymbol, location: PsiElement?, definition: String = Strings.escapeXmlEntities(symbol.name),
               definitionDetails: String? = null, description: String? = symbol.description, docUrl: String? = symbol.docUrl,
               descriptionSections: Map<String, String> = symbol.descriptionSections, footnote: String? = null): WebSymbolDocumentation =
      WebSymbolDocumentation(symbol.name, definition, definitionDetails, description, docUrl, descriptionSections, footnote)
  }
}
