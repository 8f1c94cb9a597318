/*
 * Runs an external executable as an OS process and streams its stdout, stderr and exit code to
 * caller callbacks. The public entry points either rewrite a caller's GeneralCommandLine with this
 * executor's executable path and environment, or build a new plain or PTY command line from
 * arguments. Either way, the process is created on Dispatchers.IO, optionally through a supplied
 * creator. An OSProcessHandler with a listener is attached and started, and the handler is wrapped
 * in AsyncCliProcessImpl together with a result producer. When verbose logging is on, output
 * chunks are also ANSI-decoded and logged, and a ProcessNotCreatedException is rethrown as
 * ApiTaskException.
 */
package com.intellij.docker.cli

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.terminal.pipe.isVerboseLoggingEnabled
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.PtyCommandLine
import com.intellij.execution.process.AnsiEscapeDecoder
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessNotCreatedException
import com.intellij.execution.process.ProcessOutputType
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.util.Key
import com.intellij.util.io.BaseOutputReader
import java.nio.charset.StandardCharsets
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * processCreator, when set, gets the first chance to create each process; a null result from it
 * falls back to GeneralCommandLine.createProcess.
 */
open class CliExecutor @JvmOverloads constructor(
  exe: String,
  private val additionalEnvs: Map<String, String> = mapOf(),
  private val processCreator: (suspend (GeneralCommandLine) -> Process?)? = null,
) : Cli.Base(exe, additionalEnvs) {

  /*
   * suspend => `Dispatchers.IO`
   */
  @Throws(ExecutionException::class)
  suspend fun createProcess(generalCommandLine: GeneralCommandLine): Process =
    doCreateProcess(normalize(generalCommandLine))

  /**
   * The caller's command line is mutated by normalize, and the result producer is an empty lambda,
   * so the exit code reaches only handleTerminated.
   */
  @Throws(ApiTaskException::class)
  suspend fun execAsync(commandLine: GeneralCommandLine,
                        handleError: (String) -> Unit,
                        handleOutput: (String) -> Unit,
                        handleTerminated: (Int) -> Unit
  ): AsyncCliProcess<Unit> =
    createAsyncCliProcess(normalize(commandLine), handleError, handleOutput, handleTerminated) {}

  /**
   * Builds a new command line from args rather than normalizing one, and passes listeners by name
   * because createAsyncCliProcess takes the error listener before the output listener.
   */
  @Throws(ApiTaskException::class)
  final override suspend fun <T> doExecAsync(
    args: List<String>,
    envs: Map<String, String>,
    handleError: (String) -> Unit,
    handleOutput: (String) -> Unit,
    handleTerminated: (Int) -> Unit,
    workDirectory: String?,
    inputFile: Path?,
    pty: Cli.PtyOptions?,
    resultProducer: (Int) -> T
  ): AsyncCliProcess<T> =
    createAsyncCliProcess(
      commandLine = createCommandLine(this, args, workDirectory, inputFile, pty, envs),
      outputListener = handleOutput,
      errorListener = handleError,
      afterListener = handleTerminated,
      block = resultProducer,
    )

  /*
   * suspend => `Dispatchers.IO`
   */
  @Throws(ApiTaskException::class)
  private suspend fun <T> createAsyncCliProcess(commandLine: GeneralCommandLine,
                                                errorListener: (String) -> Unit,
                                                outputListener: (String) -> Unit,
                                                afterListener: (Int) -> Unit,
                                                block: (Int) -> T
  ): AsyncCliProcessImpl<T> {
    // Only ProcessNotCreatedException is translated; any other exception from creation or handler
    // setup propagates unchanged.
    try {
      val process = doCreateProcess(commandLine)

      val processHandler =
        if (commandLine is PtyCommandLine)
          // PTY processes need terminal reader options, since their output arrives as a single
          // terminal stream rather than as separate line-oriented pipes.
          object : OSProcessHandler(process, commandLine.commandLineString, commandLine.charset) {
            // PTY output is read as terminal output
            override fun readerOptions(): BaseOutputReader.Options = BaseOutputReader.Options.forTerminalPtyProcess()
          }
        else
          OSProcessHandler(process, commandLine.commandLineString, commandLine.charset)

      val processListener =
        if (isVerboseLoggingEnabled()) {
          // A single decoder instance is shared by the stdout and stderr wrappers below.
          val ansiEscapeDecoder = AnsiEscapeDecoder()
          // The caller's listener runs first, so logging never delays or alters what the caller
          // receives.
          val outputListenerWithRawLog = { output: String ->
            outputListener(output)
            ansiEscapeDecoder.escapeText(output, ProcessOutputTypes.STDOUT) { text, outputType ->
              logInfo(text, outputType)
            }
          }
          val errorListenerWithRawLog = { output: String ->
            errorListener(output)
            ansiEscapeDecoder.escapeText(output, ProcessOutputTypes.STDERR) { text, outputType ->
              logWarn(text, outputType)
            }
          }
          MyProcessListener(errorListenerWithRawLog, outputListenerWithRawLog, afterListener)
        } else {
          MyProcessListener(errorListener, outputListener, afterListener)
        }
      // The listener is registered before startNotify, so no text or termination event is emitted
      // before it is attached.
      processHandler.addProcessListener(processListener)
      processHandler.startNotify()

      return AsyncCliProcessImpl(processHandler, block)
    }
    catch (e: ProcessNotCreatedException) {
      // transform IDE exceptions to API exceptions
      throw ApiTaskException(e)
    }
  }

  // Uses [processCreator] when it yields a process, otherwise starts the command line directly
  private suspend fun doCreateProcess(generalCommandLine: GeneralCommandLine): Process =
    withContext(Dispatchers.IO) {
      processCreator?.invoke(generalCommandLine)
      ?: generalCommandLine.createProcess()
    }

  /**
   * Mutates and returns the same instance: it saves the parameters, clears them, sets exePath,
   * adds additionalEnvs and re-adds the parameters in their original order, e.g. [ps, -a] stays
   * [ps, -a].
   */
  private fun normalize(commandLine: GeneralCommandLine): GeneralCommandLine {
    val params = commandLine.parametersList.list
    commandLine.parametersList.clearAll()
    commandLine.withExePath(exePath)
    commandLine.withEnvironment(additionalEnvs)
    commandLine.addParameters(params)
    return commandLine
  }

  private class MyProcessListener(
    private val errorListener: (String) -> Unit = {},
    private val outputListener: (String) -> Unit = {},
    private val afterListener: (Int) -> Unit = {},
  ) : ProcessAdapter() {
    override fun processTerminated(event: ProcessEvent) =
      afterListener(event.exitCode)

    override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
      // Drops every CR, then turns each LF into CRLF; for example "a\r\nb\nc\r" becomes
      // "a\r\nb\r\nc".
      val text = event.text.replace("\r", "").replace("\n", "\r\n")
      when (outputType) {
        ProcessOutputType.STDOUT -> outputListener(text)
        // Other output types, such as system messages from the handler, are not forwarded.
        ProcessOutputType.STDERR -> errorListener(text)
        // ignore anything else
      }
    }
  }

  companion object {
    private fun createCommandLine(cliExecutor: CliExecutor,
                                  args: List<String>,
                                  workingDir: String?,
                                  inputFile: Path?,
                                  pty: Cli.PtyOptions?,
                                  envs: Map<String, String>
    ): GeneralCommandLine {
      val commandLine =
        if (pty != null)
          // Console mode is disabled and the PTY starts with the caller's row and column counts.
          PtyCommandLine().apply {
            withConsoleMode(false)
            withInitialRows(pty.rows)
            withInitialColumns(pty.columns)
            withParentEnvironmentType(GeneralCommandLine.ParentEnvironmentType.CONSOLE)
          }
        else GeneralCommandLine()
      return commandLine.apply {
        withExePath(cliExecutor.exePath)
        withWorkDirectory(workingDir)
        withEnvironment(envs)
        // The charset is always UTF-8 here, and the process handler decodes output with
        // commandLine.charset.
        withCharset(StandardCharsets.UTF_8)
        addParameters(args)
        // When inputFile is given, the process reads its standard input from that file.
        inputFile?.let {
          withInput(it.toFile())
        }
      }
    }
  }

  private fun logInfo(text: String, outputType: Key<*>) {
    // Chunks that are empty or contain only whitespace are not logged; the outputType argument is
    // not used.
    if (text.trim().isNotBlank()) logger.info(text)
  }

  private fun logWarn(text: String, outputType: Key<*>) {
    if (text.trim().isNotBlank()) logger.warn(text)
  }
}
