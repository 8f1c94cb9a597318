// Stand-in for the JavaScript plug-in's Flow language server connection: the process handler of `flow lsp`, whose input
// (the requests sent to it) can be watched.
package com.intellij.lang.javascript.flow.lsp

import com.intellij.execution.process.ProcessHandler
import java.io.OutputStream
import java.util.function.Consumer

class FlowJSLanguageServerConnector {
  class FlowJSLspProcessHandler(private val process: Process) : ProcessHandler() {
    private val inputListeners = java.util.concurrent.CopyOnWriteArrayList<Consumer<String>>()

    fun subscribeToInputStream(listener: Consumer<String>) {
      inputListeners += listener
    }

    /** Hands a request written to the server to the watchers. */
    fun inputSent(text: String) = inputListeners.forEach { it.accept(text) }

    override fun destroyProcessImpl() = process.destroy()
    override fun detachProcessImpl() {}
    override fun detachIsDefault(): Boolean = false
    override fun getProcessInput(): OutputStream = process.outputStream
  }
}
