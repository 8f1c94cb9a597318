/*
 * Groups a type-checker id, a request URI and a TypeScript service into one value.
 */
package com.intellij.lang.typescript.tsc.gen

import com.intellij.lang.typescript.compiler.TypeScriptService

class TypeScriptServerTypeCheckerContext(val ideTypeCheckerId: Int, val requestUri: String, val service: TypeScriptService)
