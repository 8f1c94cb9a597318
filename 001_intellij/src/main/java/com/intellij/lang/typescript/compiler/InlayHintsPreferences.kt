/*
 * Holds which TypeScript inlay hint kinds are switched on; anyEnabled is true when at least one of
 * the five flags is set.
 */
package com.intellij.lang.typescript.compiler

data class InlayHintsPreferences(
  val parameterName: Boolean,
  val functionParameterType: Boolean,
  val variableType: Boolean,
  val functionLikeReturnType: Boolean,
  val enumMemberValue: Boolean
) {
  val anyEnabled: Boolean
    get() = parameterName || functionParameterType || variableType || functionLikeReturnType || enumMemberValue
}
