/*
 * Inlay-hint arguments that add mutable start and length values, both zero by default, exposed as
 * plain JVM fields.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import kotlin.jvm.JvmField

class TypeScriptInlayHintsRequestArgs
  : TypeScriptFileObject() {
    @JvmField
    var start: Int = 0
    @JvmField
    var length: Int = 0
}
