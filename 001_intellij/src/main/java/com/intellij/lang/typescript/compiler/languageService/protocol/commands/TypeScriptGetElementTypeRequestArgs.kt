/*
 * Immutable arguments for an element-type query: a file, a range, an evaluation location and a
 * return-type flag that defaults to false.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

data class TypeScriptGetElementTypeRequestArgs(
	override val file: String,
        val range: Range,
        val evalLocation: String,
	override val forceReturnType: Boolean = false
)  : TypeScriptGetElementTypeRequestArgsBase {
	/**
	 * The data-class copy keeps file, range and evalLocation unchanged and replaces only the flag.
	 */
	override fun copyWithForceReturn(forceReturnType: Boolean): TypeScriptGetElementTypeRequestArgs {
		return copy(forceReturnType = forceReturnType);
	}
}
