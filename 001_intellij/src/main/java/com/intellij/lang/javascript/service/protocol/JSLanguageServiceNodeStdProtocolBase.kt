/*
 * Starts a Node.js script as a child process and talks to it over its standard streams. write
 * sends each command as one numbered JSON line, and a daemon reader thread splits the output into
 * framed replies and passes each to dispatch. A command that awaits a response waits in pending
 * under its number until dispatch completes its future with the reply whose request_seq matches.
 * Events and unmatched responses go to the event consumer. connect must run before any send,
 * because write needs the process; dispose waits for pending answers before it destroys the
 * process.
 */
package com.intellij.lang.javascript.service.protocol

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.intellij.execution.process.ProcessHandler
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.service.JSLanguageServiceQueue
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer

/**
 * A language service run as a Node.js script that reads one JSON command a line on its standard input,
 * {"seq", "type": "request", "command", "arguments"}, and writes each message as a "Content-Length: n" header, a blank
 * line and n bytes of JSON: responses carry the "request_seq" of their command, events do not.
 */
abstract class JSLanguageServiceNodeStdProtocolBase(
  protected val project: Project,
  private val eventConsumer: Consumer<JSLanguageServiceAnswer>?,
) : JSLanguageServiceProtocol {
  /**
   * Numbers outgoing messages. incrementAndGet makes the first number 1, and commands and
   * notifications share the count, so no two writes get the same number.
   */
  private val seq = AtomicInteger()
  /**
   * Futures of sent commands, keyed by their number. An entry leaves on a matching response, on a
   * failed write, or in dispose; the waiter thread fails entries but does not remove them.
   */
  private val pending = ConcurrentHashMap<Int, CompletableFuture<JSLanguageServiceAnswer>>()
  /**
   * The subclass completes this in onProcessStarted. awaitReadyNotification waits on it, and the
   * message of an exceptional completion's cause becomes the initialize error.
   */
  protected val ready: CompletableFuture<Boolean> = CompletableFuture()
  /**
   * Set by connect; while it is null, write throws IOException.
   */
  @Volatile private var process: Process? = null
  @Volatile private var initializeError: String? = null
  /**
   * Non-null while message logging is on; write and the reader log each message under this name.
   */
  @Volatile private var logName: String? = null

  /**
   * By default the queue's shared Gson; a subclass can override it to change how its commands
   * become JSON.
   */
  protected open val gson: Gson get() = JSLanguageServiceQueue.SharedGson.GSON

  /** The script that Node.js runs. */
  protected abstract fun getServiceScriptPath(): String?

  protected open fun getServiceArguments(): List<String> = emptyList()

  /** Called once the process runs; the implementation sends what it needs and completes [ready]. */
  protected abstract fun onProcessStarted()

  /**
   * Bounds both the wait for ready and the wait in dispose for pending answers; 60 000 ms by
   * default.
   */
  protected open fun getReadyTimeoutMs(): Long = TimeUnit.SECONDS.toMillis(60)

  /**
   * Returns null and sets initializeError when the project's interpreter is not a local Node.js
   * one or the script is not an existing file. Otherwise the process starts in the project's
   * folder, when the project has one.
   */
  override fun connect(): ProcessHandler? {
    val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter as? NodeJsLocalInterpreter
    if (interpreter == null) {
      initializeError = JavaScriptBundle.message("javascript.service.node.error")
      return null
    }
    val script = getServiceScriptPath()
    if (script == null || !File(script).isFile) {
      initializeError = JavaScriptBundle.message("javascript.service.script.not.found", script ?: "")
      return null
    }
    // The command line is the interpreter path, then the script, then getServiceArguments in
    // order.
    val command = listOf(interpreter.interpreterSystemDependentPath, script) + getServiceArguments()
    val started = ProcessBuilder(command).apply { project.basePath?.let { directory(File(it)) } }.start()
    process = started
    val handler = ServiceProcessHandler(started)
    // The reader starts before onProcessStarted, so replies to what the subclass sends are
    // dispatched as they arrive. Daemon threads do not keep the JVM alive.
    Thread({ readMessages(started.inputStream) }, "JS language service reader").apply { isDaemon = true }.start()
    // Draining stderr to the debug log keeps a full stderr pipe from stalling the process.
    Thread({ started.errorStream.bufferedReader().forEachLine { LOG.debug("stderr: $it") } }, "JS language service stderr")
      .apply { isDaemon = true }.start()
    // When the process exits, the handler reports the exit code, and every command still waiting
    // fails with IOException.
    Thread({
      handler.terminated(started.waitFor())
      pending.values.forEach { it.completeExceptionally(IOException("The language service process ended")) }
    }, "JS language service waiter").apply { isDaemon = true }.start()
    onProcessStarted()
    return handler
  }

  /**
   * Returns the value that ready completes with. Returns false on timeout, or on exceptional
   * completion, in which case the cause's message is kept for getInitializeError.
   */
  override fun awaitReadyNotification(processHandler: ProcessHandler): Boolean =
    try {
      ready.get(getReadyTimeoutMs(), TimeUnit.MILLISECONDS)
    }
    catch (e: java.util.concurrent.TimeoutException) {
      false
    }
    catch (e: java.util.concurrent.ExecutionException) {
      initializeError = e.cause?.message
      false
    }

  override fun getInitializeError(): String? = initializeError

  /**
   * The future is registered before the write, so a response that arrives at once still finds it.
   * A failed write removes the future and fails it instead of throwing.
   */
  override fun sendCommand(command: JSLanguageServiceCommand): CompletableFuture<JSLanguageServiceAnswer> {
    val future = CompletableFuture<JSLanguageServiceAnswer>()
    val number = seq.incrementAndGet()
    pending[number] = future
    try {
      write(number, command)
    }
    catch (e: IOException) {
      pending.remove(number)
      future.completeExceptionally(e)
    }
    return future
  }

  /**
   * No future is registered for this number, so any response to it reaches the event consumer.
   */
  override fun sendNotification(command: JSLanguageServiceCommand) {
    write(seq.incrementAndGet(), command)
  }

  private fun write(number: Int, command: JSLanguageServiceCommand) {
    val out: OutputStream = process?.outputStream ?: throw IOException("The language service process is not running")
    // The command's Gson fields form the object, and seq and type are then set over them, so a
    // command field with either name is replaced.
    val json = gson.toJsonTree(command).asJsonObject
    json.addProperty("seq", number)
    json.addProperty("type", "request")
    val text = json.toString()
    logName?.let { LOG.info("$it <- $text") }
    // Locking on the stream keeps lines from concurrent senders from interleaving.
    synchronized(out) {
      out.write((text + "\n").toByteArray(StandardCharsets.UTF_8))
      out.flush()
    }
  }

  /**
   * Reads frames until end of stream or an I/O error. Example: a header "Content-Length: 12", then
   * a blank line, then 12 bytes of JSON. Other headers are skipped, and a body that is not a JSON
   * object is dropped.
   */
  private fun readMessages(input: InputStream) {
    val stream = BufferedInputStream(input)
    try {
      while (true) {
        var length = -1
        while (true) {
          val header = readLine(stream) ?: return
          if (header.isEmpty()) {
            // A blank line ends the headers only after a length has been read; blank lines before
            // that are skipped.
            if (length >= 0) break else continue
          }
          if (header.startsWith("Content-Length:", ignoreCase = true)) length = header.substringAfter(':').trim().toInt()
        }
        // At end of stream readNBytes can return fewer bytes than asked; the next header read then
        // returns null and the loop ends.
        val body = stream.readNBytes(length)
        val text = String(body, StandardCharsets.UTF_8)
        logName?.let { LOG.info("$it -> $text") }
        val element = runCatching { JsonParser.parseString(text) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject ?: continue
        dispatch(JSLanguageServiceAnswer(element))
      }
    }
    catch (e: IOException) {
      LOG.debug(e)
    }
  }

  /**
   * Collects bytes up to '\n', decodes them as UTF-8 and drops a trailing '\r'. Returns null at
   * end of stream, and any unterminated partial line is lost.
   */
  private fun readLine(stream: InputStream): String? {
    val line = ByteArrayOutputStream()
    while (true) {
      val b = stream.read()
      if (b < 0) return null
      if (b == '\n'.code) return line.toString(StandardCharsets.UTF_8).trimEnd('\r')
      line.write(b)
    }
  }

  private fun dispatch(answer: JSLanguageServiceAnswer) {
    // an answer leaves [pending] once what waits for it has run
    val future = if (answer.isEvent) null else pending[answer.requestSeq]
    // Example: a response with request_seq 7 completes pending[7]. An event, or a response without
    // request_seq (read as -1), finds no future and goes to the consumer.
    if (future != null) future.complete(answer).also { pending.remove(answer.requestSeq) } else eventConsumer?.accept(answer)
  }

  /** Logs every message to and from the process under [name] while [parent] lives. */
  fun startMessageStreamLogging(name: String, parent: Disposable) {
    logName = name
    // Logging stops when parent is disposed.
    Disposer.register(parent) { logName = null }
  }

  /** Stops the process once the commands already sent are answered (or it ended, or the ready timeout passed). */
  override fun dispose() {
    val end = System.currentTimeMillis() + getReadyTimeoutMs()
    // Polls every 10 ms until no command is pending, the process has exited, or the deadline
    // passes.
    while (pending.isNotEmpty() && process?.isAlive == true && System.currentTimeMillis() < end) Thread.sleep(10)
    process?.destroy()
    // Futures still pending after the wait are cancelled, so their callers stop waiting.
    pending.values.forEach { it.cancel(false) }
    pending.clear()
  }

  /**
   * Reports the process to the platform: the waiter thread calls terminated, destroying kills the
   * process, and detaching is not the default.
   */
  private class ServiceProcessHandler(private val process: Process) : ProcessHandler() {
    fun terminated(exitCode: Int) = notifyProcessTerminated(exitCode)
    override fun destroyProcessImpl() {
      process.destroy()
    }
    override fun detachProcessImpl() {}
    override fun detachIsDefault(): Boolean = false
    /**
     * Input to the handler goes to the process's standard input.
     */
    override fun getProcessInput(): OutputStream = process.outputStream
  }

  companion object {
    private val LOG = Logger.getInstance(JSLanguageServiceNodeStdProtocolBase::class.java)
  }
}
