// Stand-in for the platform's console view: prints to stdout and keeps the text it printed.
package com.intellij.execution.impl

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

open class ConsoleViewImpl(val project: Project, val viewer: Boolean) : javax.swing.JPanel(), ConsoleView, com.intellij.openapi.Disposable {
  /** A console over a search scope (its hyperlinks' files); no hyperlinks are made here. */
  constructor(project: Project, searchScope: com.intellij.psi.search.GlobalSearchScope, viewer: Boolean, usePredefinedMessageFilter: Boolean) :
    this(project, viewer)

  override fun dispose() {}

  private val printed = StringBuffer()

  val text: String get() = printed.toString()

  /** Whether a carriage return moves back to the line's start; the stand-in prints it as it is. */
  fun setEmulateCarriageReturn(emulate: Boolean) {}

  private val filters = java.util.concurrent.CopyOnWriteArrayList<com.intellij.execution.filters.Filter>()
  private var lineStart = 0

  /** The links the filters found in the printed lines: each with the text it covers. */
  val hyperlinks: MutableList<Pair<String, com.intellij.execution.filters.HyperlinkInfo>> = java.util.Collections.synchronizedList(ArrayList())

  override fun addMessageFilter(filter: com.intellij.execution.filters.Filter) {
    filters += filter
  }

  private val textArea by lazy { javax.swing.JTextArea().apply { isEditable = false } }

  /** The printed text in a text area. */
  override fun getComponent(): javax.swing.JComponent = textArea.also { it.text = text }

  override fun print(text: String, contentType: ConsoleViewContentType) {
    synchronized(printed) {
      printed.append(text)
      // each line the text ends goes through the filters, with the console's length at its end
      while (true) {
        val end = printed.indexOf("\n", lineStart).takeIf { it >= 0 } ?: break
        val line = printed.substring(lineStart, end + 1)
        for (filter in filters) {
          val result = filter.applyFilter(line, end + 1) ?: continue
          result.hyperlinkInfo?.let { hyperlinks += printed.substring(result.highlightStartOffset, result.highlightEndOffset) to it }
        }
        lineStart = end + 1
      }
    }
    print(text)
  }

  override fun attachToProcess(processHandler: ProcessHandler) {
    processHandler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        print(event.text.orEmpty(), ConsoleViewContentType.getConsoleViewType(outputType))
      }
    })
  }
}
