// Stand-in for the Web Symbols framework's symbols and scopes: a symbol of a kind in a namespace, its documentation,
// priority and API status; a scope lists or matches the symbols of a kind.
package com.intellij.webSymbols

import com.intellij.model.Pointer
import com.intellij.psi.PsiElement
import com.intellij.util.containers.Stack
import com.intellij.webSymbols.documentation.WebSymbolDocumentation
import com.intellij.webSymbols.query.WebSymbolsListSymbolsQueryParams
import com.intellij.webSymbols.query.WebSymbolsNameMatchQueryParams
import com.intellij.webSymbols.refactoring.WebSymbolRenameTarget
import com.intellij.webSymbols.search.WebSymbolSearchTarget

/** A symbol's name within its kind. */
data class WebSymbolQualifiedName(val namespace: String, val kind: String, val name: String) {
  val qualifiedKind: WebSymbolQualifiedKind get() = WebSymbolQualifiedKind(namespace, kind)

  fun matches(qualifiedKind: WebSymbolQualifiedKind): Boolean = this.qualifiedKind == qualifiedKind
}

interface WebSymbolsScope {
  /** The symbols (or nested scopes) of [qualifiedKind]; none by default. */
  fun getSymbols(qualifiedKind: WebSymbolQualifiedKind, params: WebSymbolsListSymbolsQueryParams,
                 scope: Stack<WebSymbolsScope>): List<WebSymbolsScope> = emptyList()

  /** The symbols named [qualifiedName]; by default those of its kind with its name. */
  fun getMatchingSymbols(qualifiedName: WebSymbolQualifiedName, params: WebSymbolsNameMatchQueryParams,
                         scope: Stack<WebSymbolsScope>): List<WebSymbol> =
    getSymbols(qualifiedName.qualifiedKind, WebSymbolsListSymbolsQueryParams(params.queryExecutor), scope)
      .filterIsInstance<WebSymbol>().filter { it.name == qualifiedName.name }

  /** Whether this scope's symbols of [qualifiedKind] hide those of the scopes after it. */
  fun isExclusiveFor(qualifiedKind: WebSymbolQualifiedKind): Boolean = false

  fun createPointer(): Pointer<out WebSymbolsScope>
}

/** Where a symbol comes from (a library). */
interface WebSymbolOrigin {
  val library: String? get() = null

  companion object {
    private val EMPTY = object : WebSymbolOrigin {}

    @JvmStatic
    fun empty(): WebSymbolOrigin = EMPTY
  }
}

sealed class WebSymbolApiStatus {
  object Stable : WebSymbolApiStatus()
  /**
   * The message is dropped here, unlike the platform's class, which keeps it.
   */
  class Deprecated(message: String? = null) : WebSymbolApiStatus()
  class Experimental(message: String? = null) : WebSymbolApiStatus()
}

interface WebSymbol : WebSymbolsScope {
  val namespace: String
  val kind: String
  val name: String
  val origin: WebSymbolOrigin
  val description: String? get() = null
  val docUrl: String? get() = null
  val descriptionSections: Map<String, String> get() = emptyMap()
  val priority: Priority? get() = null
  val apiStatus: WebSymbolApiStatus get() = WebSymbolApiStatus.Stable
  /** Whether the symbol only adds to others of its name. */
  val extension: Boolean get() = false
  val type: Any? get() = null
  val properties: Map<String, Any> get() = emptyMap()
  val searchTarget: WebSymbolSearchTarget? get() = null
  val renameTarget: WebSymbolRenameTarget? get() = null

  /** The symbol's documentation at [location]: its name, description and sections. */
  fun createDocumentation(location: PsiElement?): WebSymbolDocumentation? = WebSymbolDocumentation.create(this, location)

  override fun createPointer(): Pointer<out WebSymbol>

  /**
   * Only three priorities here; the platform's enum also has NORMAL and HIGHEST, so code naming
   * those will not compile against this stub.
   */
  enum class Priority { LOWEST, LOW, HIGH }

  companion object {
    const val NAMESPACE_JS: String = "js"

    val JS_PROPERTIES: WebSymbolQualifiedKind = WebSymbolQualifiedKind(NAMESPACE_JS, "properties")
  }
}

/** A symbol declared by a PSI element. */
interface PsiSourcedWebSymbol : WebSymbol {
  val source: PsiElement?
}
