package com.intellij.docker.agent.cli

import java.io.OutputStream
import java.nio.file.Path
import java.util.Collections

/**
 * A command-line tool (docker, docker compose, env, ...) that runs as a child process.
 */
interface Cli {
  /**
   * The path or name the tool is started from; error messages also quote it.
   */
  val exePath: String

  /**
   * Terminal size, in columns and rows, for a run that is given a pseudo-terminal.
   */
  data class PtyOptions(val columns: Int, val rows: Int)

  /** The tool ended with a non-zero [exitCode]. */
  class ExitCodeException(val exitCode: Int) : Exception("The process finished with exit code $exitCode")

  /**
   * The general form that every other run method funnels into: resultProducer turns the exit code
   * into the value that await returns.
   */
  suspend fun <T> execAsync(args: List<String>,
                            envs: Map<String, String>,
                            handleError: (String) -> Unit,
                            handleOutput: (String) -> Unit,
                            handleTerminated: (Int) -> Unit,
                            workDirectory: String?,
                            inputFile: Path?,
                            pty: PtyOptions?,
                            resultProducer: (Int) -> T): AsyncCliProcess<T>

  /** Runs the tool in [workDirectory] (the current one when null) with its output and errors handed on; its result is the exit code. */
  suspend fun execAsync(args: List<String>, workDirectory: String?, handleError: (String) -> Unit, handleOutput: (String) -> Unit): AsyncCliProcess<Int> =
    execAsync(args, emptyMap(), handleError, handleOutput, {}, workDirectory, null, null) { it }

  /**
   * Runs the tool and collects its output lines into the [ProcessResult].
   */
  suspend fun execAsyncWithResult(command: List<String>,
                                  envs: Map<String, String> = emptyMap(),
                                  onErrorData: (String) -> Unit = {},
                                  onReceivedData: (String) -> Unit = {},
                                  onTerminated: (Int) -> Unit = {},
                                  workingDir: String? = null,
                                  options: Cli.PtyOptions? = null): AsyncCliProcess<ProcessResult> {
    // Both lists are synchronized, so the error and output handlers can add to them from different
    // threads.
    val stdOut = Collections.synchronizedList(ArrayList<String>())
    val stdErr = Collections.synchronizedList(ArrayList<String>())
    // Each line is recorded before the caller's own callback sees it, and toList copies both lists
    // when the result is made, so the ProcessResult does not share them.
    return execAsync(command, envs, { stdErr.add(it); onErrorData(it) }, { stdOut.add(it); onReceivedData(it) }, onTerminated,
                     workingDir, null, options) { ProcessResult(it, stdOut.toList(), stdErr.toList()) }
  }

  /**
   * A tool with environment entries of its own, added to every run.
   */
  abstract class Base(override val exePath: String, private val additionalEnvs: Map<String, String>) : Cli {
    /**
     * The tool's own entries come first, so an entry in envs with the same name overrides them;
     * for example {A=1} + {A=2} gives A=2.
     */
    override suspend fun <T> execAsync(args: List<String>, envs: Map<String, String>, handleError: (String) -> Unit,
                                       handleOutput: (String) -> Unit, handleTerminated: (Int) -> Unit, workDirectory: String?,
                                       inputFile: Path?, pty: PtyOptions?, resultProducer: (Int) -> T): AsyncCliProcess<T> =
      doExecAsync(args, additionalEnvs + envs, handleError, handleOutput, handleTerminated, workDirectory, inputFile, pty, resultProducer)

    abstract suspend fun <T> doExecAsync(args: List<String>, envs: Map<String, String>, handleError: (String) -> Unit,
                                         handleOutput: (String) -> Unit, handleTerminated: (Int) -> Unit, workDirectory: String?,
                                         inputFile: Path?, pty: PtyOptions?, resultProducer: (Int) -> T): AsyncCliProcess<T>
  }
}

/**
 * The `docker` executable.
 */
interface DockerCli : Cli {
  /**
   * `docker inspect` of the object [id] of [type] (container, image, network or volume): its JSON, or the text of [format].
   */
  suspend fun inspect(type: String, id: String, format: String?): String {
    // listOfNotNull drops the --format argument when format is null, leaving docker's default
    // JSON.
    val result = execAsyncWithResult(listOfNotNull("inspect", "--type", type, format?.let { "--format=$it" }, id)).await()
    // A failed inspect becomes an ApiTaskException carrying docker's stderr lines.
    if (result.exitCode != 0) {
      throw com.intellij.docker.agent.ApiTaskException("`docker inspect` finished with exit code ${result.exitCode}: ${result.stdErr.joinToString("\n")}")
    }
    // the IDE's CLI executor hands on chunks ending in CRLF, the plain one lines without their ends
    return result.stdOut.joinToString("\n") { it.removeSuffix("\n").removeSuffix("\r") }
  }
}

/** [Cli.execAsyncWithResult], the pseudo-terminal named [pty]. */
suspend fun Cli.execAsyncWithResult(command: List<String>, envs: Map<String, String>, onErrorData: (String) -> Unit,
                                    onReceivedData: (String) -> Unit, onTerminated: (Int) -> Unit, workingDir: String?,
                                    pty: Cli.PtyOptions?): AsyncCliProcess<ProcessResult> =
  execAsyncWithResult(command, envs, onErrorData, onReceivedData, onTerminated, workingDir, options = pty)

/**
 * A started CLI process; [await] gives the result made from its exit code.
 */
interface AsyncCliProcess<out T> {
  val isTerminated: Boolean
  val processInput: OutputStream
  val process: Process
  fun cancel()
  suspend fun await(): T
}

/**
 * The exit code with the stdout and stderr lines, each list in the order it arrived.
 */
data class ProcessResult(val exitCode: Int, val stdOut: List<String>, val stdErr: List<String>)

