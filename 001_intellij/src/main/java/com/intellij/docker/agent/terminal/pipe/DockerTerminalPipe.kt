package com.intellij.docker.agent.terminal.pipe

import com.intellij.docker.agent.cli.Cli
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * Where the agent tells the user what it does. Placed in the coroutine context, it is found by the calls below.
 */
interface DockerMessagesPrinter : CoroutineContext.Element {
  fun printInfo(info: String)
  fun printWarning(warning: String)
  fun printError(error: String)
  fun printSuccess(success: String)

  /**
   * The key is the companion object, so context[DockerMessagesPrinter] finds any implementation.
   */
  override val key: CoroutineContext.Key<*> get() = DockerMessagesPrinter

  companion object : CoroutineContext.Key<DockerMessagesPrinter> {
    fun getMessagesPrinter(context: CoroutineContext): DockerMessagesPrinter? = context[DockerMessagesPrinter]

    val CoroutineContext.messagesPrinter: DockerMessagesPrinter?
      @JvmName("messagesPrinterOf") get() = this[DockerMessagesPrinter]
  }
}

/**
 * A terminal stream: text as a process writes it, and messages in the terminal's colours.
 */
abstract class DockerTerminalPipe : DockerMessagesPrinter {
  abstract fun print(text: String)

  /**
   * Lines end with CR LF so each message starts at the terminal's left margin.
   */
  override fun printInfo(info: String) = print(info + LINE_END)
  /**
   * ANSI colours: 33 yellow, 31 red, 32 green; `0m` resets so following text is uncoloured.
   */
  override fun printWarning(warning: String) = print("\u001b[33m$warning\u001b[0m$LINE_END")
  override fun printError(error: String) = print("\u001b[31m$error\u001b[0m$LINE_END")
  override fun printSuccess(success: String) = print("\u001b[32m$success\u001b[0m$LINE_END")

  /**
   * A pipe read through [terminalOutput]; it is closed by [close], or when the scope ends.
   */
  class WithTty(private val scope: CoroutineScope) : DockerTerminalPipe() {
    // Unbounded, so trySend in print never fails for lack of room; after close it fails and the
    // text is dropped.
    private val output = Channel<String>(Channel.UNLIMITED)

    // A read-only view; only this class sends to or closes the channel.
    val terminalOutput: ReceiveChannel<String> get() = output

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    val isClosed: Boolean get() = output.isClosedForSend

    /** Hands each text the pipe carries to [listener], until the pipe is closed; the pipe has one reader. */
    fun subscribe(listener: (String) -> Unit): Job = scope.launch { for (text in output) listener(text) }

    // Input typed before anyone transfers it is buffered, not lost.
    private val input = Channel<String>(Channel.UNLIMITED)
    // StateFlow keeps only the latest size: a collector gets the current size first and may miss
    // intermediate ones.
    private val size = kotlinx.coroutines.flow.MutableStateFlow(TerminalSize(DEFAULT_COLUMNS, DEFAULT_ROWS))

    /** What the user types into the terminal. */
    fun sendInput(text: String) {
      // Never suspends, since the input channel has no bound.
      input.trySend(text)
    }

    /** Writes what the user types to [stream] until the caller is cancelled. */
    suspend fun transferTerminalInputTo(stream: java.io.OutputStream) {
      // Each text is encoded as UTF-8 and flushed at once, so the process sees keystrokes without
      // waiting for a buffer to fill.
      for (text in input) {
        stream.write(text.toByteArray())
        stream.flush()
      }
    }

    /** The terminal was resized to [columns] by [rows]. */
    fun resize(columns: Int, rows: Int) {
      // Setting an equal size emits nothing, since StateFlow skips equal values.
      size.value = TerminalSize(columns, rows)
    }

    /** Tells [listener] the terminal's size, and each new one, until the caller is cancelled. */
    suspend fun listenTerminalResizing(listener: (TerminalSize) -> Unit) {
      size.collect { listener(it) }
    }

    /** A terminal's size: [columns] characters by [row] lines. */
    data class TerminalSize(val columns: Int, val row: Int)

    init {
      /**
       * The pipe closes itself when the scope's job completes, ending subscribers' loops; a scope
       * without a Job never closes it this way.
       */
      scope.coroutineContext[Job]?.invokeOnCompletion { close() }
    }

    override fun print(text: String) {
      output.trySend(text)
    }

    fun close() {
      // Text already buffered can still be read after close before the reader's loop ends.
      output.close()
    }

    /** Shows or hides the terminal's cursor. */
    fun setShowCursor(show: Boolean): WithTty = apply { print(if (show) "\u001b[?25h" else "\u001b[?25l") }

    companion object {
      /**
       * The printer itself when it is a pipe; otherwise a pipe that hands each text on to it.
       */
      fun asPipe(printer: DockerMessagesPrinter): DockerTerminalPipe = printer as? DockerTerminalPipe ?: PrinterPipe(printer)
    }
  }

  private class PrinterPipe(private val printer: DockerMessagesPrinter) : DockerTerminalPipe() {
    /**
     * The wrapped printer gets the text without a trailing LINE_END; messages below pass straight
     * through, uncoloured by this pipe.
     */
    override fun print(text: String) = printer.printInfo(text.removeSuffix(LINE_END))
    override fun printInfo(info: String) = printer.printInfo(info)
    override fun printWarning(warning: String) = printer.printWarning(warning)
    override fun printError(error: String) = printer.printError(error)
    override fun printSuccess(success: String) = printer.printSuccess(success)
  }

  companion object {
    const val LINE_END: String = "\r\n"
    const val DEFAULT_COLUMNS: Int = 80
    const val DEFAULT_ROWS: Int = 24
  }
}

/**
 * A process that writes into a tty pipe runs in a pseudo-terminal.
 */
val DockerTerminalPipe.pty: Cli.PtyOptions?
  get() = if (this is DockerTerminalPipe.WithTty) Cli.PtyOptions(DockerTerminalPipe.DEFAULT_COLUMNS, DockerTerminalPipe.DEFAULT_ROWS) else null

/**
 * A JVM name unlike the `pty` getter's `getPty`, so the two do not clash in one class file.
 */
@JvmName("ptyOf")
fun DockerTerminalPipe.getPty(): Cli.PtyOptions? = pty
