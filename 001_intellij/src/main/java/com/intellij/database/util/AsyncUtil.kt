package com.intellij.database.util

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorProvider

object AsyncUtil {
  /** The indicator of the task that runs in this thread or frame. */
  @JvmStatic
  fun getAsyncFriendlyIndicator(): ProgressIndicator? =
    ProgressIndicatorProvider.getGlobalProgressIndicator() ?: AsyncTask.Frame.current()?.indicator

  /** Whether the failure is the work being cancelled, itself or as the cause of another. */
  @JvmStatic
  fun isCancellation(th: Throwable?): Boolean =
    generateSequence(th) { it.cause }.any { it is java.util.concurrent.CancellationException || it is ProcessCanceledException }

  /** An error that nobody handled on the way up goes to the error handler of the work. */
  @JvmStatic
  fun addUnhandledError(errorHandler: ErrorHandler, e: Throwable, dataSource: LocalDataSource) {
    errorHandler.addError(e)
  }
}
