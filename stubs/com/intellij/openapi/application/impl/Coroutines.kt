// Stand-in for the platform's coroutine glue: the UI executor as a dispatcher (Swing's event thread) and the exception handler that logs.
package com.intellij.openapi.application.impl

import com.intellij.openapi.application.AppUIExecutor
import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

fun AppUIExecutor.coroutineDispatchingContext(): CoroutineContext =
  Executor { javax.swing.SwingUtilities.invokeLater(it) }.asCoroutineDispatcher()

class CoroutineExceptionHandlerImpl : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    Logger.getInstance(CoroutineExceptionHandlerImpl::class.java).error(exception)
  }
}
