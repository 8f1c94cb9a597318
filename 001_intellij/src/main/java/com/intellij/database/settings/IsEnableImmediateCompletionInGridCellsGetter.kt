package com.intellij.database.settings

/**
 * Wraps a read of the immediate-completion flag as a lambda.
 */
internal fun DatabaseSettings.isEnableImmediateCompletionInGridCellsGetter(): () -> Boolean =
    { isEnableImmediateCompletionInGridCells }
