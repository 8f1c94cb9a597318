package com.intellij.database.settings

/**
 * Wraps a read of the local-filter-by-default flag as a lambda.
 */
internal fun DatabaseSettings.isEnableLocalFilterByDefaultGetter(): () -> Boolean =
    { isEnableLocalFilterByDefault }
