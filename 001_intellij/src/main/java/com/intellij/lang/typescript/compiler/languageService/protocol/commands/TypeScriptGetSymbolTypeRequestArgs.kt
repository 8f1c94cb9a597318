/*
 * Arguments that name a symbol inside a type checker by integer ids, along with the URI of the
 * request.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class TypeScriptGetSymbolTypeRequestArgs(
    val ideTypeCheckerId: Int,
    val originalRequestUri: String,
    val symbolId: Int
) : JSLanguageServiceObject {
    /**
     * Equality checks only ideTypeCheckerId and symbolId, so two instances that differ just in
     * originalRequestUri compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TypeScriptGetSymbolTypeRequestArgs

        if (ideTypeCheckerId != other.ideTypeCheckerId) return false
        if (symbolId != other.symbolId) return false

        return true
    }

    /**
     * Hashes the same two ids that equals compares; for example, checker 1 and symbol 5 give
     * 31*1+5 = 36.
     */
    override fun hashCode(): Int {
        var result = ideTypeCheckerId
        result = 31 * result + symbolId
        return result
    }
}
