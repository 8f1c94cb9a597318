// Stand-in for the platform's output of a finished process: its standard output, error output and exit code.
package com.intellij.execution.process

open class ProcessOutput {
  private val out = StringBuilder()
  private val err = StringBuilder()

  open var exitCode: Int = -1

  open val stdout: String get() = out.toString()
  open val stderr: String get() = err.toString()

  open fun appendStdout(text: String?) {
    out.append(text.orEmpty())
  }

  open fun appendStderr(text: String?) {
    err.append(text.orEmpty())
  }
}

/** The same, written from several threads. */
class SynchronizedProcessOutput : ProcessOutput() {
  @get:Synchronized @set:Synchronized
  override var exitCode: Int = -1
  override val stdout: String @Synchronized get() = super.stdout
  override val stderr: String @Synchronized get() = super.stderr
  @Synchronized override fun appendStdout(text: String?) = super.appendStdout(text)
  @Synchronized override fun appendStderr(text: String?) = super.appendStderr(text)
}
