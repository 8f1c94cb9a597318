/*
 * Wraps a write of the in-editor paging default flag as a lambda.
 */
package com.intellij.database.settings

internal fun DatabaseSettings.setEnablePagingInInEditorResultsByDefaultSetter(): (Boolean) -> Unit =
    { isEnablePagingInInEditorResultsByDefault = it }
