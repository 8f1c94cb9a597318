/*
 * Holds transferred type data for one type checker at a time, as an atomic pair of checker id and
 * data that starts at id -1. Requests for any other id never see that data, and converted JSTypes
 * are cached on each Type's own data map instead.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeBase
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import java.util.concurrent.atomic.AtomicReference

class TypeScriptCompilerTransferredData {
    private val lastChecker = AtomicReference<Pair<Int, TypeScriptCompilerCheckerTransferredData>>(
        -1 to TypeScriptCompilerCheckerTransferredData()
    )

    fun getType(ideTypeCheckerId: Int, typeId: Int): Type? {
        val checkerPair = lastChecker.get() ?: return null
        if (checkerPair.first != ideTypeCheckerId) return null
        return checkerPair.second.types[typeId]
    }

    fun getJSType(type: Type): JSType? {
        return (type as TypeBase).data[TypeObjectProperty.ideCachedJSType] as? JSType
    }

    fun putJSType(type: Type, jsType: JSType) {
        (type as TypeBase).data[TypeObjectProperty.ideCachedJSType] = jsType
    }

    fun getOrCreateChecker(ideTypeCheckerId: Int): TypeScriptCompilerCheckerTransferredData {
        while (true) {
            val checkerPair = lastChecker.get()
            if (checkerPair.first == ideTypeCheckerId) {
                return checkerPair.second
            } else if (checkerPair.first > ideTypeCheckerId) {
                // Other update happened meanwhile
                return TypeScriptCompilerCheckerTransferredData()
            }
            val newData = ideTypeCheckerId to TypeScriptCompilerCheckerTransferredData()
            // The compare-and-set fails if another thread swapped the pair first; the loop then
            // rereads, so a newer id wins and an older caller gets unshared data.
            if (lastChecker.compareAndSet(checkerPair, newData)) {
                return newData.second
            }
        }
    }

    fun dropCaches() {
        lastChecker.set(-1 to TypeScriptCompilerCheckerTransferredData())
    }
}
