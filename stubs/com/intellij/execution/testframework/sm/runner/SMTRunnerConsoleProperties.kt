// Stand-in for the platform's SM test runner settings, its output converter, locator and test tree nodes.
package com.intellij.execution.testframework.sm.runner

import com.intellij.execution.Executor
import com.intellij.execution.Location
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.testframework.TestConsoleProperties
import com.intellij.execution.testframework.sm.ServiceMessageBuilder
import com.intellij.execution.testframework.sm.runner.ui.SMTestRunnerResultsForm
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.search.GlobalSearchScope

open class SMTRunnerConsoleProperties(project: Project, configuration: RunProfile?, val testFrameworkName: String, executor: Executor?)
  : TestConsoleProperties(project, configuration, executor) {
  open fun getTestLocator(): SMTestLocator? = null

  /** Tests are linked to their nodes by id (else by name). */
  open fun isIdBasedTestTree(): Boolean = false
}

/** Finds the element a test's location hint (`protocol://path`) points at. */
interface SMTestLocator {
  fun getLocation(protocol: String, path: String, project: Project, scope: GlobalSearchScope): List<Location<*>>
}

/** Turns a test run's output into test events for [processor]: service message lines are events, other text is the current node's output. */
open class OutputToGeneralTestEventsConverter(val testFrameworkName: String, val stdOutOnly: Boolean, val splitByLines: Boolean,
                                              val linkByNames: Boolean) {
  var processor: SMTestRunnerResultsForm? = null

  open fun process(text: String, outputType: Key<*>) {
    val form = processor ?: return
    // A piece without a trailing newline counts as a whole line here; the platform's converter
    // holds it until the rest arrives.
    for (line in text.split('\n').let { parts -> parts.mapIndexed { i, part -> if (i < parts.size - 1) "$part\n" else part } }.filter { it.isNotEmpty() }) {
      val message = ServiceMessageBuilder.parse(line)
      if (message == null) form.onOutput(line, outputType) else form.onEvent(message.first, message.second)
    }
  }
}

/** A node of the test tree: a suite or a test, its state, duration and output. */
open class SMTestProxy(val name: String, val isSuite: Boolean, val locationHint: String?) {
  enum class State { RUNNING, PASSED, FAILED, IGNORED }

  var parent: SMTestProxy? = null
    private set
  val children: MutableList<SMTestProxy> = mutableListOf()
  val output: StringBuilder = StringBuilder()
  var state: State = State.RUNNING
  var duration: Long? = null
  var locator: SMTestLocator? = null

  fun addChild(child: SMTestProxy) {
    child.parent = this
    children += child
  }

  override fun toString(): String = name + (if (isSuite) "" else " [$state" + (duration?.let { ", $it ms" } ?: "") + "]")
}

class SMRootTestProxy : SMTestProxy("[root]", true, null) {
  var presentation: String? = null
    private set

  fun setPresentation(text: String) {
    presentation = text
  }

  override fun toString(): String = presentation ?: name
}
