// Stand-in for the platform's process handler: a started process with its command line; once started, its output and end go to its listeners.
package com.intellij.execution.process

import com.intellij.util.io.BaseOutputReader
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.concurrent.CountDownLatch

open class BaseProcessHandler<T : Process>(val process: T, val commandLine: String, val charset: Charset = Charset.defaultCharset()) {
  @JvmField protected val myProcess: T = process
  @JvmField protected val myPresentableName: String = commandLine

  private val events = object : ProcessHandler() {
    override fun destroyProcessImpl() = process.destroy()
    override fun detachProcessImpl() {}
    override fun detachIsDefault(): Boolean = false
    override fun getProcessInput(): OutputStream = process.outputStream
    fun terminated(exitCode: Int) = notifyProcessTerminated(exitCode)
  }

  private val ended = CountDownLatch(1)
  @Volatile private var notifying = false

  /**
   * True once the process exits, even before listeners hear of it; in the platform, only after
   * termination is notified.
   */
  val isProcessTerminated: Boolean get() = !process.isAlive

  val processInput: OutputStream get() = process.outputStream

  fun destroyProcess() {
    process.destroy()
  }

  fun addProcessListener(listener: ProcessListener) {
    events.addProcessListener(listener)
  }

  /** How the output is read; the stand-in reads every stream the same way. */
  protected open fun readerOptions(): BaseOutputReader.Options = BaseOutputReader.Options()

  /**
   * Starts reading the output: each chunk goes to the listeners as it comes, then the exit code once the process ended
   * and its output was read.
   */
  fun startNotify() {
    notifying = true
    events.startNotify()
    val streams = CountDownLatch(2)
    read(process.inputStream, ProcessOutputType.STDOUT, streams)
    read(process.errorStream, ProcessOutputType.STDERR, streams)
    Thread {
      streams.await()
      try {
        events.terminated(process.waitFor())
      }
      finally {
        ended.countDown()
      }
    }.apply { isDaemon = true }.start()
  }

  private fun read(stream: InputStream, type: ProcessOutputType, done: CountDownLatch) {
    Thread {
      try {
        stream.reader(charset).use { reader ->
          val buffer = CharArray(8192)
          while (true) {
            val n = reader.read(buffer)
            if (n < 0) break
            events.notifyTextAvailable(String(buffer, 0, n), type)
          }
        }
      }
      catch (_: java.io.IOException) {
      }
      finally {
        done.countDown()
      }
    }.apply { isDaemon = true }.start()
  }

  /**
   * Waits for the process to end and, once started, for its output to be read and its end told; false when the waiting
   * thread is interrupted first.
   */
  fun waitFor(): Boolean = try {
    if (notifying) ended.await() else process.waitFor()
    true
  }
  catch (_: InterruptedException) {
    false
  }
}
