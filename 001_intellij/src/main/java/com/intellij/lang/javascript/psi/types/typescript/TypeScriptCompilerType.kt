/*
 * Adds overridable defaults to that subtype: itself as target, and null from asJSType.
 */
package com.intellij.lang.javascript.psi.types.typescript

import com.intellij.lang.javascript.psi.JSType

interface TypeScriptCompilerType : TypeScriptCompilerResolvedType {
  fun getTargetOrSelf(): JSType = this
  fun asJSType(keepAlias: Boolean): JSType? = null
}
