/*
 * Wraps the chosen function declaration type as a single immutable value.
 */
package com.intellij.lang.javascript.refactoring.extractMethod

data class ExtractFunctionOptions(val declarationType: FunctionDeclarationType)
