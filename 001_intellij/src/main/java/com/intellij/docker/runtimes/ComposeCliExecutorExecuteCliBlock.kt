/*
 * Runs a CLI command through the executor, sends its error output, output and exit code to an
 * optional terminal pipe, and suspends until the process ends. While it waits on the IO
 * dispatcher, two sibling coroutines pass terminal resizes to the process and copy terminal input
 * into it. Both are cancelled once the wait ends, normally or by exception.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.ProcessResult
import com.intellij.docker.agent.cli.execAsyncWithResult
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.agent.terminal.pipe.getPty
import com.intellij.docker.agent.util.setWinSizeIfPty
import com.intellij.docker.cli.CliExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.util.HashMap

internal suspend fun executeCliBlock(pipe: DockerTerminalPipe.WithTty?,
                                     executor: CliExecutor,
                                     args: List<String>,
                                     envs: HashMap<String, String>,
                                     workDirectory: String) {
  coroutineScope {
    // With no pipe, the pty options are null.
    val options = pipe?.getPty()

    val asyncProcess = executor.asCli().execAsyncWithResult(args, envs,
                                                            asyncProcessCallback1(pipe),
                                                            asyncProcessCallback2(pipe),
                                                            asyncProcessCallback3(pipe),
                                                            workDirectory, pty = options)

    // Runs alongside the wait so that size changes reach the process while it is still running.
    val resizingJob = async {
      pipe?.listenTerminalResizing {
        setWinSizeIfPty(asyncProcess.process, it.columns, it.row)
      }
    }

    val transferringJob = async {
      pipe?.transferTerminalInputTo(asyncProcess.processInput)
    }

    try {
      withContext(Dispatchers.IO) {
        asyncProcessWork(asyncProcess)
      }
    }
    finally {
      // coroutineScope waits for all its children, so without these cancels the block could not
      // return while either job still runs.
      transferringJob.cancel()
      resizingJob.cancel()
    }
  }
}

private fun CliExecutor.asCli(): Cli {
  // An executor that is not a Cli fails here with a ClassCastException.
  return this as Cli
}

/** The process's error output goes to the pipe in red. */
private fun asyncProcessCallback1(pipe: DockerTerminalPipe.WithTty?): (String) -> Unit = { pipe?.printError(it.trimEnd('\r', '\n')) }

/** Its output goes to the pipe as it is. */
private fun asyncProcessCallback2(pipe: DockerTerminalPipe.WithTty?): (String) -> Unit = { pipe?.print(it) }

/** Its end is told in the pipe. */
private fun asyncProcessCallback3(pipe: DockerTerminalPipe.WithTty?): (Int) -> Unit = { exitCode ->
  pipe?.printInfo("Process finished with exit code $exitCode")
}

/** Waits for the process; a non-zero exit code fails the block. */
private suspend fun asyncProcessWork(asyncProcess: AsyncCliProcess<ProcessResult>) {
  // A non-zero exit code reaches the caller as Cli.ExitCodeException, after the finally block has
  // cancelled both jobs.
  val result = asyncProcess.await()
  if (result.exitCode != 0) throw Cli.ExitCodeException(result.exitCode)
}
