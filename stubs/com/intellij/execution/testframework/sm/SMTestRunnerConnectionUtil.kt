// Stand-in for the platform's SM test runner: a test console whose tree is built from the service messages in a process's output.
package com.intellij.execution.testframework.sm

import com.intellij.execution.testframework.TestConsoleProperties
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView

object SMTestRunnerConnectionUtil {
  @JvmStatic
  fun createConsole(properties: SMTRunnerConsoleProperties): SMTRunnerConsoleView = SMTRunnerConsoleView(properties)
}

/** Console properties that read a run's output with a converter of their own. */
interface SMCustomMessagesParsing {
  fun createTestEventsConverter(testFrameworkName: String, consoleProperties: TestConsoleProperties): OutputToGeneralTestEventsConverter
}
