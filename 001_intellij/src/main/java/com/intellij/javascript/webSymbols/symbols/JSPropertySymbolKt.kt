/*
 * Extension functions that look up JS properties on any WebSymbol through the record form of its
 * type, when that type is a JSType. A name query first expands the name through an optional names
 * provider. resolveJSProperty then tries each candidate in order and falls back to a string
 * indexer. Listing builds a symbol for every property of the record type. Queries for a kind other
 * than JS properties give an empty list.
 */
package com.intellij.javascript.webSymbols.symbols

import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.primitives.JSStringType
import com.intellij.webSymbols.WebSymbol
import com.intellij.webSymbols.WebSymbolQualifiedKind
import com.intellij.webSymbols.WebSymbolQualifiedName
import com.intellij.webSymbols.query.WebSymbolNamesProvider

fun WebSymbol.getMatchingJSPropertySymbols(name: String, namesProvider: WebSymbolNamesProvider?): List<JSPropertySymbol> =
  getMatchingJSPropertySymbols(WebSymbol.JS_PROPERTIES.withName(name), namesProvider)

/**
 * If the provider is null or returns no names, the query name is the only candidate. The result
 * always holds at most one symbol, because only one resolve is made.
 */
fun WebSymbol.getMatchingJSPropertySymbols(qualifiedName: WebSymbolQualifiedName,
                                           namesProvider: WebSymbolNamesProvider?): List<JSPropertySymbol> =
  if (qualifiedName.matches(WebSymbol.JS_PROPERTIES)) {
    (namesProvider?.getNames(qualifiedName, WebSymbolNamesProvider.Target.NAMES_QUERY) ?: emptyList())
      .let { it.ifEmpty { listOf(qualifiedName.name) } }
      .let { listOfNotNull(resolveJSProperty(it)) }
  }
  else emptyList()

/**
 * Uses exact equality with JS_PROPERTIES, unlike the matches check used for qualified names.
 */
fun WebSymbol.getJSPropertySymbols(qualifiedKind: WebSymbolQualifiedKind): List<JSPropertySymbol> =
  if (qualifiedKind == WebSymbol.JS_PROPERTIES) getJSPropertySymbols() else emptyList()

/**
 * Empty when the type is not a JSType or has no record form.
 */
fun WebSymbol.getJSPropertySymbols(): List<JSPropertySymbol> =
  (type as? JSType)?.asRecordType()?.properties?.map { JSPropertySymbol(it, this) } ?: emptyList()

// Without a record type the first candidate is used as a plain property name;
// with one, only a matching property or a string indexer resolves.
internal fun WebSymbol.resolveJSProperty(nameCandidates: List<String>): JSPropertySymbol? =
  nameCandidates.firstOrNull()?.let { defaultName ->
    val recordType = (type as? JSType)?.asRecordType()
    // An empty candidate list gives null before the type is examined.
    if (recordType != null) {
      // Candidates are tried in order and the first declared one wins. For example, with
      // candidates [a, b] where only b is declared, b's signature is used. The indexer, under the
      // first candidate's name, is used only when no candidate matches.
      nameCandidates.asSequence()
        .mapNotNull { recordType.findPropertySignature(it) }
        .map { JSPropertySymbol(it, this) }
        .firstOrNull()
      ?: (recordType.findIndexer(JSStringType::class.java)?.let { indexSignature ->
        JSPropertySymbol(defaultName, indexSignature, this)
      })
    }
    else JSPropertySymbol(defaultName, this)
  }

/**
 * A property without a name produces no symbol.
 */
fun JSProperty.asWebSymbol(): JSPropertyPsiSymbol? =
  name?.let { JSPropertyPsiSymbol(it, this) }
