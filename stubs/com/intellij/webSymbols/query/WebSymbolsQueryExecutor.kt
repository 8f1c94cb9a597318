// Stand-in for the Web Symbols framework's queries: the scopes that the query configurators (registered under
// com.intellij.webSymbols.queryConfigurator) give for a location, asked for the symbols of a kind or of a name.
package com.intellij.webSymbols.query

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.containers.Stack
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolQualifiedKind
import com.intellij.webSymbols.WebSymbolQualifiedName
import com.intellij.webSymbols.WebSymbolsScope
import com.intellij.webSymbols.context.WebSymbolsContext

interface WebSymbolsQueryConfigurator {
  fun getScope(project: Project, location: PsiElement?, context: WebSymbolsContext, allowResolve: Boolean): List<WebSymbolsScope> =
    emptyList()

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<WebSymbolsQueryConfigurator> = ExtensionPointName("com.intellij.webSymbols.queryConfigurator")
  }
}

/** The names a symbol name stands for in a query; here the name itself. */
interface WebSymbolNamesProvider {
  enum class Target { NAMES_QUERY }

  /**
   * Only the name itself here; the platform's provider can add other forms of a name, such as
   * other case conventions.
   */
  fun getNames(qualifiedName: WebSymbolQualifiedName, target: Target): List<String> = listOf(qualifiedName.name)
}

class WebSymbolsListSymbolsQueryParams(queryExecutor: WebSymbolsQueryExecutor)

class WebSymbolsNameMatchQueryParams(val queryExecutor: WebSymbolsQueryExecutor)

class WebSymbolsQueryExecutor(val location: PsiElement?, val scopes: List<WebSymbolsScope>) {
  val namesProvider: WebSymbolNamesProvider = object : WebSymbolNamesProvider {}

  /** The symbols of [qualifiedName] in the scopes, up to the first scope exclusive for its kind. */
  fun runNameMatchQuery(qualifiedName: WebSymbolQualifiedName): List<WebSymbol> {
    val result = mutableListOf<WebSymbol>()
    for (scope in scopes) {
      result += scope.getMatchingSymbols(qualifiedName, WebSymbolsNameMatchQueryParams(this), Stack())
      if (scope.isExclusiveFor(qualifiedName.qualifiedKind)) break
    }
    return result
  }

  /** The symbols of [qualifiedKind] in the scopes. */
  fun runListSymbolsQuery(qualifiedKind: WebSymbolQualifiedKind): List<WebSymbol> =
    scopes.flatMap { it.getSymbols(qualifiedKind, WebSymbolsListSymbolsQueryParams(this), Stack()) }.filterIsInstance<WebSymbol>()
}

object WebSymbolsQueryExecutorFactory {
  /** An executor over the scopes the configurators give for [location]. */
  @JvmStatic
  fun create(location: PsiElement, allowResolve: Boolean = true): WebSymbolsQueryExecutor {
    val context = object : WebSymbolsContext {}
    return WebSymbolsQueryExecutor(location, WebSymbolsQueryConfigurator.EP_NAME.extensionList.flatMap {
      it.getScope(location.project, location, context, allowResolve)
    })
  }
}
