/*
 * Both helpers get loggers from MLCompletionDiagnosticsService.getInstance(): one wraps the
 * platform Logger for a reified class, and the other binds an existing logger to a completion id.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.id.CompletionId
import com.intellij.openapi.diagnostic.Logger


inline fun <reified T: Any> logger(): MLCompletionLogger =
  MLCompletionDiagnosticsService.getInstance().logger(Logger.getInstance(T::class.java))

fun MLCompletionLogger.toSessionLogger(completionId: CompletionId) =
  MLCompletionDiagnosticsService.getInstance().sessionLogger(this, completionId)
