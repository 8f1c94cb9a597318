/*
 * Runs block through the pipe's collectProgressUpdates and returns the block's result.
 */
package com.intellij.database.util

import com.intellij.platform.util.progress.ProgressPipe
import kotlinx.coroutines.CoroutineScope

internal suspend fun <T> ProgressPipe.collectProgress(block: suspend CoroutineScope.() -> T): T = collectProgressUpdates(block)
