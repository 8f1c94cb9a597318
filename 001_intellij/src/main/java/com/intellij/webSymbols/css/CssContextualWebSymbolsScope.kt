/*
 * Supplies HTML element symbols and CSS property symbols based on where a CSS element sits. build
 * finds the nearest enclosing selector, ruleset, at-rule, tag or attribute and turns it into HTML
 * element scopes. It passes those scopes to the consumer only for some kinds of location. Then it
 * queries the enclosing declaration's property, using the element scopes as extra context.
 * Equality and hashing depend only on the location, and the pointer rebuilds the scope from a
 * smart pointer to it.
 */
package com.intellij.webSymbols.css

import com.intellij.html.webSymbols.WebSymbolsHtmlQueryConfigurator
import com.intellij.model.Pointer
import com.intellij.psi.createSmartPointer
import com.intellij.psi.css.CssAtRule
import com.intellij.psi.css.CssDeclaration
import com.intellij.psi.css.CssElement
import com.intellij.psi.css.CssFunction
import com.intellij.psi.css.CssRuleset
import com.intellij.psi.css.CssSimpleSelector
import com.intellij.psi.css.CssTerm
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.contexts
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolsScope
import com.intellij.webSymbols.query.WebSymbolsCompoundScope
import com.intellij.webSymbols.query.WebSymbolsQueryExecutor

private class CssContextualWebSymbolsScope(val location: CssElement) : WebSymbolsCompoundScope() {

  override fun build(queryExecutor: WebSymbolsQueryExecutor, consumer: (WebSymbolsScope) -> Unit) {
    // The first match wins while walking outward, so a location inside a selector uses that
    // selector, not its surrounding ruleset.
    val element = location.contexts(true).find { it is CssSimpleSelector || it is CssRuleset || it is CssAtRule || it is XmlTag || it is XmlAttribute }
    // An at-rule or tag match falls to the else branch and yields no element scopes; it still
    // stops the walk before any outer ruleset.
    val htmlElementScope = when (element) {
      is CssSimpleSelector -> queryExecutor.runNameMatchQuery(WebSymbol.HTML_ELEMENTS.withName(element.elementName))
      is CssRuleset -> {
        // Elements named by the last simple selector of each selector in the ruleset
        element.selectorList?.selectors
          ?.asSequence()
          ?.mapNotNull { it.simpleSelectors.lastOrNull()?.elementName }
          ?.distinct()
          ?.flatMapIterable { queryExecutor.runNameMatchQuery(WebSymbol.HTML_ELEMENTS.withName(it)) }
          ?.distinct()
          ?.toList()
        ?: emptyList()
      }
      is XmlAttribute -> WebSymbolsHtmlQueryConfigurator.HtmlContextualWebSymbolsScope(element).getScopes(queryExecutor)
      else -> emptyList()
    }

    // Locations other than functions and terms always pass. A term passes only if it is a custom
    // variable reference, or a part reference whose context is not a ruleset.
    if (location !is CssFunction
        && (location !is CssTerm
            || location.isCustomVariableReference()
            || (location.isPartReference() && element !is CssRuleset))) {
      htmlElementScope.forEach(consumer)
    }
    // The element scopes go in as additional scope here even when they were not passed to the
    // consumer above. A location that is itself a declaration gets no property symbols.
    if (location !is CssDeclaration) {
      PsiTreeUtil.getContextOfType(location, CssDeclaration::class.java, true)
        ?.propertyName
        ?.let { queryExecutor.runNameMatchQuery(WebSymbol.CSS_PROPERTIES.withName(it), additionalScope = htmlElementScope) }
        ?.forEach(consumer)
    }
  }

  override fun equals(other: Any?): Boolean =
    other === this
    || other is CssContextualWebSymbolsScope
    && other.location == location

  /**
   * Hashes the same field that equals compares, so equal scopes share a hash code.
   */
  override fun hashCode(): Int = location.hashCode()

  /**
   * The restored pointer yields null once the location element no longer exists.
   */
  override fun createPointer(): Pointer<out WebSymbolsCompoundScope> {
    val locationPtr = location.createSmartPointer()
    return Pointer {
      val element = locationPtr.dereference()
      if (element != null) CssContextualWebSymbolsScope(element) else null
    }
  }
}
