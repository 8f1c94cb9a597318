package com.intellij.httpClient.http.request.run.test

import com.intellij.execution.testframework.sm.runner.ui.SMTestRunnerResultsForm
import com.intellij.execution.ui.ConsoleView

/** The views of a test console: its test tree and its text console. */
class HttpClientTestViewInfo private constructor(val resultsViewer: SMTestRunnerResultsForm, val console: ConsoleView) {
  /**
   * [create] is the only way to build one, and Java callers see it as a static method.
   */
  companion object {
    @JvmStatic
    fun create(resultsViewer: SMTestRunnerResultsForm, console: ConsoleView): HttpClientTestViewInfo = HttpClientTestViewInfo(resultsViewer, console)
  }
}
