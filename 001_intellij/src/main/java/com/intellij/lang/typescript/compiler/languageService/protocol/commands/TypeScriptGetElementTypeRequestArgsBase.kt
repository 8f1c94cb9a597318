/*
 * Common contract for element-type arguments, so callers can read the file and set forceReturnType
 * without knowing the concrete class.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

interface TypeScriptGetElementTypeRequestArgsBase : JSLanguageServiceObject {

    val file: String
    val forceReturnType: Boolean
    fun copyWithForceReturn(forceReturnType: Boolean): TypeScriptGetElementTypeRequestArgsBase
}
