// Stand-in for the JavaScript debugger's browser engine: opens the browser's connection and makes its debug process.
package com.intellij.javascript.debugger.engine

import com.intellij.execution.ExecutionException
import com.intellij.ide.browsers.BrowsersConfiguration
import com.intellij.javascript.debugger.impl.DebuggableFileFinder
import com.intellij.javascript.debugger.impl.JSDebugProcess
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession

abstract class JSDebugEngine<C>(val id: String) {
  @Throws(ExecutionException::class)
  abstract fun openConnection(): C

  abstract fun createDebugProcess(session: XDebugSession, fileFinder: DebuggableFileFinder, connection: C, actualInitialUrl: String?): JSDebugProcess

  abstract fun getBrowserFamily(): BrowsersConfiguration.BrowserFamily

  /** False when the debugger cannot start now. */
  abstract fun prepareDebugger(project: Project): Boolean
}
