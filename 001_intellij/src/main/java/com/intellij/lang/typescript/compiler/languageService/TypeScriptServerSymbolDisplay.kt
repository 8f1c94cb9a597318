package com.intellij.lang.typescript.compiler.languageService

/**
 * What a completion item shows of a symbol, parsed from its display parts by [parseDisplayParts].
 */
sealed interface TypeScriptServerSymbolDisplay

/** A function: its parameter list as tail text and its return type, if one was found. */
data class TypeScriptServerFunctionDisplay(val parameters: String, val returnType: String?) : TypeScriptServerSymbolDisplay

/** Any other symbol: its type, if one was found. */
data class TypeScriptServerPropertyDisplay(val type: String?) : TypeScriptServerSymbolDisplay
