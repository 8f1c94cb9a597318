// Stand-in for the platform's SM test runner console: the run's text console beside a test tree built from the service
// messages of the process's output; selecting a node prints its subtree to stdout.
package com.intellij.execution.testframework.sm.runner.ui

import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.testframework.sm.SMCustomMessagesParsing
import com.intellij.execution.testframework.sm.runner.OutputToGeneralTestEventsConverter
import com.intellij.execution.testframework.sm.runner.SMRootTestProxy
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties
import com.intellij.execution.testframework.sm.runner.SMTestProxy
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.util.Key

class SMTRunnerConsoleView(val properties: SMTRunnerConsoleProperties) : ConsoleView {
  /** The text console under the tree: all output, each line given to the filters. */
  val console: ConsoleViewImpl = ConsoleViewImpl(properties.project, true)
  val resultsViewer: SMTestRunnerResultsForm = SMTestRunnerResultsForm(properties, this)
  private val filters = mutableListOf<Filter>()

  /** The links the filters found in the printed lines. */
  val hyperlinks: MutableList<Pair<String, HyperlinkInfo>> = mutableListOf()

  override fun addMessageFilter(filter: Filter) {
    filters += filter
  }

  override fun print(text: String, contentType: ConsoleViewContentType) {
    console.print(text, contentType)
    for (line in text.lines()) {
      filters.forEach { filter -> filter.applyFilter(line, console.text.length)?.hyperlinkInfo?.let { hyperlinks += line to it } }
    }
  }

  override fun attachToProcess(processHandler: ProcessHandler) {
    val converter = (properties as? SMCustomMessagesParsing)?.createTestEventsConverter(properties.testFrameworkName, properties)
                    ?: OutputToGeneralTestEventsConverter(properties.testFrameworkName, true, false, !properties.isIdBasedTestTree())
    converter.processor = resultsViewer
    processHandler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) = converter.process(event.text, outputType)
    })
  }
}

/** The test tree of a console: suites and tests by the run's service messages, their output and states. */
class SMTestRunnerResultsForm(private val properties: SMTRunnerConsoleProperties, private val view: ConsoleView) {
  val testsRootNode: SMRootTestProxy = SMRootTestProxy()
  val root: SMTestProxy get() = testsRootNode
  private var current: SMTestProxy = testsRootNode

  fun onEvent(name: String, attributes: Map<String, String>) = synchronized(this) {
    val nodeName = attributes["name"].orEmpty()
    // Only these six message names are handled, and any other is dropped. The platform's SM runner
    // also acts on messages such as testStdOut, testStdErr and testCount.
    when (name) {
      "testSuiteStarted", "testStarted" -> {
        val node = SMTestProxy(nodeName, name == "testSuiteStarted", attributes["locationHint"]).also { it.locator = properties.getTestLocator() }
        current.addChild(node)
        current = node
      }
      "testSuiteFinished", "testFinished" -> {
        val node = generateSequence(current) { it.parent }.firstOrNull { it.name == nodeName && it !== testsRootNode } ?: return
        if (node.state == SMTestProxy.State.RUNNING) node.state = SMTestProxy.State.PASSED
        attributes["duration"]?.toLongOrNull()?.let { node.duration = it }
        current = node.parent ?: testsRootNode
      }
      "testIgnored", "testFailed" -> {
        val node = generateSequence(current) { it.parent }.firstOrNull { it.name == nodeName } ?: return
        node.state = if (name == "testIgnored") SMTestProxy.State.IGNORED else SMTestProxy.State.FAILED
        attributes["message"]?.takeIf { it.isNotEmpty() }?.let { onOutput(it + "\n", com.intellij.execution.process.ProcessOutputType.STDERR) }
      }
    }
  }

  fun onOutput(text: String, outputType: Key<*>) = synchronized(this) {
    current.output.append(text)
    view.print(text, ConsoleViewContentType.getConsoleViewType(outputType))
  }

  /** Selects [node]: its subtree is shown (printed). */
  fun selectAndNotify(node: SMTestProxy) {
    val text = StringBuilder()
    fun add(proxy: SMTestProxy, indent: String) {
      text.append(indent).append(proxy).append('\n')
      proxy.children.forEach { add(it, "$indent  ") }
    }
    add(node, "")
    print(text)
  }
}
