// Stand-in for the platform's process handler: a started process whose output and end go to its listeners.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import java.io.OutputStream
import java.util.concurrent.CopyOnWriteArrayList

class ProcessEvent(val processHandler: ProcessHandler, val text: String = "", val exitCode: Int = 0)

interface ProcessListener {
  fun startNotified(event: ProcessEvent) {}
  fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {}
  fun processTerminated(event: ProcessEvent) {}
}

abstract class ProcessHandler {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()

  @Volatile
  var exitCode: Int? = null
    private set

  val isProcessTerminated: Boolean get() = exitCode != null

  fun addProcessListener(listener: ProcessListener) {
    listeners += listener
  }

  open fun startNotify() {
    listeners.forEach { it.startNotified(ProcessEvent(this)) }
  }

  fun notifyTextAvailable(text: String, outputType: Key<*>) {
    listeners.forEach { it.onTextAvailable(ProcessEvent(this, text), outputType) }
  }

  protected fun notifyProcessTerminated(exitCode: Int) {
    if (this.exitCode != null) return
    this.exitCode = exitCode
    listeners.forEach { it.processTerminated(ProcessEvent(this, exitCode = exitCode)) }
  }

  fun destroyProcess() = destroyProcessImpl()

  protected abstract fun destroyProcessImpl()
  protected abstract fun detachProcessImpl()
  abstract fun detachIsDefault(): Boolean
  abstract fun getProcessInput(): OutputStream?
}

class ProcessOutputType private constructor(name: String) : Key<Any>(name) {
  companion object {
    @JvmField val STDOUT = ProcessOutputType("stdout")
    @JvmField val STDERR = ProcessOutputType("stderr")
    @JvmField val SYSTEM = ProcessOutputType("system")

    @JvmStatic fun isStdout(key: Key<*>): Boolean = key == STDOUT

    @JvmStatic fun isStderr(key: Key<*>): Boolean = key == STDERR
  }
}

/**
 * Splits text at ANSI escape sequences; each piece goes to the acceptor with the output type it came with.
 */
class AnsiEscapeDecoder {
  fun interface ColoredTextAcceptor {
    fun coloredTextAvailable(text: String, attributes: Key<*>)
  }

  fun escapeText(text: String, outputType: Key<*>, acceptor: ColoredTextAcceptor) {
    // Colour codes are dropped and each piece keeps outputType, unlike the platform's decoder,
    // which passes each piece with a key for its colour attributes.
    text.split(ESCAPE_SEQUENCE).filter { it.isNotEmpty() }.forEach { acceptor.coloredTextAvailable(it, outputType) }
  }

  private companion object {
    val ESCAPE_SEQUENCE = Regex("\u001B\\[[0-9;]*[A-Za-z]")
  }
}
