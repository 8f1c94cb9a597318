/*
 * Launches an external command line by putting the executable path before the arguments, then
 * sends stdout lines, stderr lines and the exit code to callbacks from coroutines in the supplied
 * scope, and returns a handle built from the process and the joined command text.
 */
package com.intellij.clouds.docker.devcontainers.cli.agent

import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.cli.AsyncCliProcessImpl
import java.io.File
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal abstract class CliBaseImpl(override val exePath: String, private val coroutineScope: CoroutineScope) : Cli {

  override suspend fun <T> execAsync(args: List<String>, envs: Map<String, String>, handleError: (String) -> Unit, handleOutput: (String) -> Unit,
                                     handleTerminated: (Int) -> Unit, workDirectory: String?, inputFile: Path?, pty: Cli.PtyOptions?,
                                     resultProducer: (Int) -> T): AsyncCliProcess<T> {
    val command = listOf(exePath).plus(args)
    val processBuilder = ProcessBuilder().apply {
      command(command)
      // A null directory leaves the child in the current process's working directory.
      directory(workDirectory?.let { File(it) })
      environment().putAll(envs)
    }
    // Starting the process blocks, so it runs on the IO dispatcher.
    val process = withContext(Dispatchers.IO) { processBuilder.start() }
    // Each stream gets its own coroutine, so a full pipe cannot stall the child.
    coroutineScope.launch(Dispatchers.IO) { process.inputReader().lines().forEach(handleOutput) }
    coroutineScope.launch(Dispatchers.IO) { process.errorReader().lines().forEach(handleError) }
    // Nothing orders this after the readers, so it may run before the last output lines are
    // handled.
    coroutineScope.launch(Dispatchers.IO) { handleTerminated(process.waitFor()) }
    return AsyncCliProcessImpl(process, command.joinToString(" "), resultProducer)
  }
}
