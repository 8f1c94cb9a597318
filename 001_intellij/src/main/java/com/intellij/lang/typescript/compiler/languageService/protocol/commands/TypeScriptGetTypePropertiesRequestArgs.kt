/*
 * Arguments that name a type inside a type checker by integer ids, along with the URI of the
 * request.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject

class TypeScriptGetTypePropertiesRequestArgs(
    val ideTypeCheckerId: Int,
    val originalRequestUri: String,
    val typeId: Int
) : JSLanguageServiceObject {
    /**
     * Equality checks only ideTypeCheckerId and typeId, so two instances that differ just in
     * originalRequestUri compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TypeScriptGetTypePropertiesRequestArgs

        if (ideTypeCheckerId != other.ideTypeCheckerId) return false
        if (typeId != other.typeId) return false

        return true
    }

    /**
     * Hashes the same two ids that equals compares; for example, checker 2 and type 7 give 31*2+7
     * = 69.
     */
    override fun hashCode(): Int {
        var result = ideTypeCheckerId
        result = 31 * result + typeId
        return result
    }
}
