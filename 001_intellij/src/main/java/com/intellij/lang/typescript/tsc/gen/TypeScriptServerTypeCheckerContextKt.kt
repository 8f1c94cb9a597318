@file:JvmName("TypeScriptServerTypeCheckerContextKt")

package com.intellij.lang.typescript.tsc.gen

/**
 * Casts to SymbolBase and to the context type unchecked; a symbol of another class or without a
 * stored context throws.
 */
val Symbol.ideTypeCheckerContext: TypeScriptServerTypeCheckerContext
  get() = (this as SymbolBase).data[SymbolObjectProperty.ideTypeCheckerContext] as TypeScriptServerTypeCheckerContext

/**
 * Same unchecked casts as for symbols, against TypeBase data.
 */
val Type.ideTypeCheckerContext: TypeScriptServerTypeCheckerContext
  get() = (this as TypeBase).data[TypeObjectProperty.ideTypeCheckerContext] as TypeScriptServerTypeCheckerContext

/** The symbol's context, asked by a call (callers ask it in the three forms). */
@JvmName("symbolIdeTypeCheckerContext")
fun Symbol.getIdeTypeCheckerContext(): TypeScriptServerTypeCheckerContext = ideTypeCheckerContext

@JvmName("ideTypeCheckerContextOf")
fun getIdeTypeCheckerContext(symbol: Symbol): TypeScriptServerTypeCheckerContext = symbol.ideTypeCheckerContext

/** The type's context, asked by a call. */
@JvmName("typeIdeTypeCheckerContext")
fun Type.getIdeTypeCheckerContext(): TypeScriptServerTypeCheckerContext = ideTypeCheckerContext
