/*
 * Delegates to updateIndicator with the same pipe and indicator, suspending until that call
 * returns.
 */
package com.intellij.database.util

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.progress.ProgressPipe

internal suspend fun AsyncTask.Frame.reportUpdates(pp: ProgressPipe, indicator: ProgressIndicator) {
  updateIndicator(pp, indicator)
}
