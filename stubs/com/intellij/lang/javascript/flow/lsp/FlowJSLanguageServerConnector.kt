// Stand-in for the JavaScript plug-in's Flow language server connection: the process handler of `flow lsp` (nothing here
// writes requests to it, so a watcher of its input is told nothing).
package com.intellij.lang.javascript.flow.lsp

import com.intellij.execution.process.ProcessHandler
import java.io.OutputStream
import java.util.function.Consumer

class FlowJSLanguageServerConnector {
  class FlowJSLspProcessHandler(private val process: Process) : ProcessHandler() {
    fun subscribeToInputStream(listener: Consumer<String>) {}

    override fun destroyProcessImpl() = process.destroy()
    override fun detachProcessImpl() {}
    override fun detachIsDefault(): Boolean = false
    override fun getProcessInput(): OutputStream = process.outputStream
  }
}
