// Stand-in for the platform's test console settings: the project, run profile and executor of a test run, and its view flags.
package com.intellij.execution.testframework

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunProfile
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.project.Project
import com.intellij.util.config.AbstractPropertyContainer
import com.intellij.util.config.BooleanProperty
import javax.swing.JComponent

abstract class TestConsoleProperties(val project: Project, val configuration: RunProfile?, val executor: Executor?) : AbstractPropertyContainer() {
  /** The console's own actions, added to its toolbar. */
  open fun appendAdditionalActions(actionGroup: DefaultActionGroup, parent: JComponent?, target: TestConsoleProperties) {}

  companion object {
    @JvmField val HIDE_PASSED_TESTS: BooleanProperty = BooleanProperty("hidePassedTests", true)
  }
}
