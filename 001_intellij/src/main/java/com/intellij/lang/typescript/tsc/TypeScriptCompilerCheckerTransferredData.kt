/*
 * Holds a concurrent map of Type objects keyed by integer id.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.tsc.gen.Type
import java.util.concurrent.ConcurrentHashMap

class TypeScriptCompilerCheckerTransferredData {
  val types: MutableMap<Int, Type> = ConcurrentHashMap()
}
