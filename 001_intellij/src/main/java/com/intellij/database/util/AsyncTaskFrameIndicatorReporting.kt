/*
 * Runs block in a new coroutineScope, which waits for its children, and returns its result.
 */
package com.intellij.database.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal suspend fun <T> AsyncTask.Frame.indicatorReporting(block: suspend CoroutineScope.() -> T): T = coroutineScope(block)
