// Stand-in for the Web Symbols framework's kinds of JavaScript symbols.
package com.intellij.webSymbols.js

enum class WebSymbolJsKind { Property, Variable, ObjectLiteral, Method, Interface, Class, Type, Function }
