package com.intellij.database.settings

/**
 * Wraps a read of the in-editor paging default flag as a lambda.
 */
internal fun DatabaseSettings.isEnablePagingInInEditorResultsByDefaultGetter(): () -> Boolean =
    { isEnablePagingInInEditorResultsByDefault }
