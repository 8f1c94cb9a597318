/*
 * Sealed marker interface with no members, so its direct implementations must be in this package
 * and module.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

sealed interface DiagnosticMessage
