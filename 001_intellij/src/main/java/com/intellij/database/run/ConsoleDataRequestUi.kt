package com.intellij.database.run

import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.console.JdbcEngineUtils
import com.intellij.database.datagrid.DataRequest

/** What a console request shows in its console: its errors and warnings (printed: no console view is in the repository). */
class ConsoleDataRequestUi(private val request: ConsoleDataRequest?) {
  fun reportError(errorInfo: ErrorInfo): DataRequest.CoupledWithEditor.ErrorNavigator {
    // A request without a query prints empty brackets, e.g. "[] message".
    println("[${request?.query.orEmpty()}] ${errorInfo.message}")
    // Each error gets a new navigator with the interface's defaults.
    return object : DataRequest.CoupledWithEditor.ErrorNavigator {}
  }

  fun reportWarning(info: JdbcEngineUtils.EngineWarningExceptionInfo) {
    // Warnings go to standard output, tagged with the query like errors.
    println("[${request?.query.orEmpty()}] warning: ${info.message}")
  }

  /** Nothing to redraw or scroll: no console view is in the repository. */
  fun updateConsoleUI(scrollToQuery: Boolean) {}
}
