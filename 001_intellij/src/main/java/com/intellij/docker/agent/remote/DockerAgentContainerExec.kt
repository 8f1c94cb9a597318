/*
 * Runs a command as root in a container on the agent's scope, appending each output chunk to a
 * buffer and echoing it to the caller's messages printer, if there is one. A second helper awaits
 * the result and turns a nonzero exit code into an ApiTaskException.
 */
package com.intellij.docker.agent.remote

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

data class DockerExecResult(val command: List<String>, val exitCode: Int, val output: String)

/**
 * Starts [command] in the container as root; its output goes to the messages printer of the caller's context.
 */
suspend fun DockerAgentContainer.execCommandAsRoot(vararg command: String): Deferred<DockerExecResult> =
  agent.scope.async(DockerMessagesPrinter.getMessagesPrinter(currentCoroutineContext()) ?: EmptyCoroutineContext) {
  /**
   * This reads the printer that was passed in as the async context. It is null when the caller had
   * none; the output is then only collected.
   */
  val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
  val output = StringBuilder()
  val exitCode = exec(command.toList(), "root", emptyMap(), null) { output.append(it); printer?.printInfo(it) }
  DockerExecResult(command.toList(), exitCode, output.toString())
}

suspend fun Deferred<DockerExecResult>.awaitAndThrowExceptionOnError(): DockerExecResult {
  val result = await()
  // Any nonzero code fails, with a message such as "`ls /x` finished with exit code 2: " followed
  // by the full output.
  if (result.exitCode != 0) {
    throw ApiTaskException("`${result.command.joinToString(" ")}` finished with exit code ${result.exitCode}: ${result.output}")
  }
  return result
}
