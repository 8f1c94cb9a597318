/*
 * Describes how a caller starts a remote process and then works with it. A builder collects the
 * executable, arguments, environment, optional PTY and working directory, and execute returns
 * either a running child or an errno with a message. A successful start hands over an
 * IjentChildProcess whose stdin, stdout and stderr are coroutine channels of byte arrays and whose
 * exit code arrives as a Deferred. Failures after the start are sealed exception classes, so a
 * when over them can cover every case.
 */
package com.intellij.platform.ijent

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/** Starts processes on the agent's machine. */
interface IjentExecApi {
  /**
   * Each builder setter returns a builder so the calls chain, and the process is started by the
   * suspending execute call.
   */
  fun executeProcessBuilder(exe: String): ExecuteProcessBuilder

  /** The environment that a login shell of the remote user gets. */
  suspend fun fetchLoginShellEnvVariables(): Map<String, String>

  interface ExecuteProcessBuilder {
    fun args(args: List<String>): ExecuteProcessBuilder
    fun env(env: Map<String, String>): ExecuteProcessBuilder
    fun pty(pty: Pty?): ExecuteProcessBuilder
    fun workingDirectory(workingDirectory: String?): ExecuteProcessBuilder
    // A failed start comes back as the Failure value with errno and message rather than as an
    // exception, so the result must be checked before use.
    suspend fun execute(): ExecuteProcessResult
  }

  sealed interface ExecuteProcessResult {
    data class Success(val process: IjentChildProcess) : ExecuteProcessResult
    data class Failure(val errno: Int, val message: String) : ExecuteProcessResult
  }

  data class Pty(val columns: Int, val rows: Int, val echo: Boolean)
}

/** A process started through [IjentExecApi]. */
interface IjentChildProcess {
  val pid: IjentApi.Pid
  val stdin: SendChannel<ByteArray>
  val stdout: ReceiveChannel<ByteArray>
  val stderr: ReceiveChannel<ByteArray>
  val exitCode: Deferred<Int>

  /** Returns once the remote process has taken [data] into its stdin. */
  @Throws(SendStdinError::class)
  suspend fun sendStdinWithConfirmation(data: ByteArray)

  suspend fun terminate()
  suspend fun kill()

  @Throws(ResizePtyError::class)
  suspend fun resizePty(columns: Int, rows: Int)

  sealed class SendStdinError(message: String) : Exception(message) {
    class ProcessExited : SendStdinError("Process exited")
    class StdinClosed : SendStdinError("Stdin closed")
  }

  sealed class ResizePtyError(message: String) : Exception(message) {
    class ProcessExited : ResizePtyError("Process exited")
    class NoPty : ResizePtyError("Process has no PTY")
    /**
     * The message joins both parts, e.g. errno 5 with text "failed" reads "[5] failed".
     */
    class Errno(val errno: Int, message: String) : ResizePtyError("[$errno] $message")
  }
}
