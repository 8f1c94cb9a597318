/*
 * Supplies the shared behavior of web symbols backed by a JavaScript PSI element: the namespace is
 * always JS and the origin is empty, while the description, API status and type are read from the
 * source element on every access. Property queries are answered only for the JS properties kind,
 * through property-lookup helpers called on this symbol, and every other kind gets an empty list.
 * Equality and hashing combine the concrete class, the source and the name. Subclasses supply the
 * JS kind and a pointer that can rebuild the symbol.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.javascript.webSymbols.JSWebSymbolUtils
import com.intellij.javascript.webSymbols.documentation.JSWebSymbolDocumentationCustomizer.JSWebSymbolDeclarationDocPrinter
import com.intellij.javascript.webSymbols.documentation.getJSDocumentationProviderFor
import com.intellij.javascript.webSymbols.documentation.renderDocComment
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSElementBase
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeOwner
import com.intellij.model.Pointer
import com.intellij.openapi.util.text.Strings
import com.intellij.psi.PsiElement
import com.intellij.util.containers.Stack
import com.intellij.webSymbols.PsiSourcedWebSymbol
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolApiStatus
import com.intellij.webSymbols.WebSymbolOrigin
import com.intellij.webSymbols.WebSymbolQualifiedKind
import com.intellij.webSymbols.WebSymbolQualifiedName
import com.intellij.webSymbols.WebSymbolsScope
import com.intellij.webSymbols.documentation.WebSymbolDocumentation
import com.intellij.webSymbols.js.WebSymbolJsKind
import com.intellij.webSymbols.query.WebSymbolsListSymbolsQueryParams
import com.intellij.webSymbols.query.WebSymbolsNameMatchQueryParams
import com.intellij.webSymbols.refactoring.WebSymbolRenameTarget
import com.intellij.webSymbols.search.WebSymbolSearchTarget
import java.util.Objects

abstract class JSWebSymbolBase<T : JSElement?>(override val source: T) : PsiSourcedWebSymbol {

  override val origin: WebSymbolOrigin
    get() = WebSymbolOrigin.empty()

  override val namespace: String
    get() = WebSymbol.NAMESPACE_JS

  override val description: String?
    get() = getJSDocumentationProviderFor(source)
      .renderDocComment(source)

  /**
   * Only a JSElementBase source can report an API status, so any other source, including a null
   * one, counts as Stable.
   */
  override val apiStatus: WebSymbolApiStatus
    get() = (source as? JSElementBase)
              ?.let(JSWebSymbolUtils::getApiStatus)
            ?: WebSymbolApiStatus.Stable

  abstract val jsKind: WebSymbolJsKind

  /**
   * A source that is null or is not a JSTypeOwner has no type here.
   */
  override val type: Any?
    get() = (source as? JSTypeOwner)?.jsType

  /**
   * Exposes the subclass's JS kind under the "kind" key, so each access reads the current jsKind.
   */
  override val properties: Map<String, Any>
    get() = mapOf("kind" to jsKind)

  override fun getSymbols(qualifiedKind: WebSymbolQualifiedKind, params: WebSymbolsListSymbolsQueryParams, scope: Stack<WebSymbolsScope>): List<WebSymbolsScope> =
    if (qualifiedKind == WebSymbol.JS_PROPERTIES)
      this.getJSPropertySymbols()
    else
      emptyList()

  override fun getMatchingSymbols(qualifiedName: WebSymbolQualifiedName, params: WebSymbolsNameMatchQueryParams, scope: Stack<WebSymbolsScope>): List<WebSymbol> =
    if (qualifiedName.qualifiedKind == WebSymbol.JS_PROPERTIES)
      this.getMatchingJSPropertySymbols(qualifiedName, params.queryExecutor.namesProvider)
    else
      emptyList()

  /**
   * Claims exclusivity only for JS properties, and only when the type is a JSType marked
   * source-strict; a null or non-JSType type falls through the elvis to false.
   */
  override fun isExclusiveFor(qualifiedKind: WebSymbolQualifiedKind): Boolean =
    qualifiedKind == WebSymbol.JS_PROPERTIES && (type as? JSType)?.isSourceStrict ?: false

  override val searchTarget: WebSymbolSearchTarget?
    get() = WebSymbolSearchTarget.create(this)

  override val renameTarget: WebSymbolRenameTarget?
    get() = WebSymbolRenameTarget.create(this)

  /**
   * The exact runtime class must match, so an instance of one subclass never equals an instance of
   * another, even with the same source and name.
   */
  override fun equals(other: Any?): Boolean =
    other === this ||
    (other?.javaClass == this.javaClass &&
     (other as JSWebSymbolBase<*>).source == this.source &&
     other.name == this.name)

  /**
   * Hashes the same two fields that equals compares, which keeps equal symbols in the same hash
   * bucket.
   */
  override fun hashCode(): Int = Objects.hash(source, name)

  abstract override fun createPointer(): Pointer<out JSWebSymbolBase<T>>

  /**
   * Falls back twice when the printer has no declaration doc: first to the rendered JS type, named
   * after the source or else this symbol, then to the escaped symbol name.
   */
  override fun createDocumentation(location: PsiElement?): WebSymbolDocumentation? {
    val printer = JSWebSymbolDeclarationDocPrinter(source, location)
    // The first item of the pair is the definition and the second its details; when the pair is
    // null, both fields get no doc from the printer.
    val definitionDocWithDetails = printer.getDefinitionDocWithDetails()
    // Without a declaration doc, fall back to the rendered JS type, then to the plain escaped name
    return WebSymbolDocumentation.create(
      symbol = this,
      location = location,
      definition = definitionDocWithDetails?.first
                   ?: JSWebSymbolUtils.renderJsTypeForDocs(this, source?.name ?: name, location)
                   ?: Strings.escapeXmlEntities(name),
      definitionDetails = definitionDocWithDetails?.second,
      footnote = printer.location
    )
  }

}
