/*
 * Wraps a write of the immediate-completion flag as a lambda.
 */
package com.intellij.database.settings

internal fun DatabaseSettings.setEnableImmediateCompletionInGridCellsSetter(): (Boolean) -> Unit =
    { isEnableImmediateCompletionInGridCells = it }
