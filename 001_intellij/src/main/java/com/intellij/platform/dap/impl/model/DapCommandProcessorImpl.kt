/*
 * Runs adapter commands one after another. submitCommand puts a command on an unbounded channel,
 * and a single coroutine in the given scope runs the commands in order against the same
 * CommandScope. withChildScope makes a processor with its own queue in a child scope. clear drops
 * the commands that have not been taken yet.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.dap.CommandScope
import com.intellij.platform.dap.DapClearableCommandProcessor
import com.intellij.platform.dap.DapCommandProcessor
import com.intellij.platform.util.coroutines.childScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal val logger: Logger = Logger.getInstance("#com.intellij.platform.dap")

/**
 * A queue of commands worked off one at a time in [scope]; a failing command is logged and the next one runs.
 */
internal class DapCommandProcessorImpl(
  private val scope: CoroutineScope,
  private val commandScope: CommandScope,
) : DapClearableCommandProcessor {
  // Unlimited, so trySend never fails for lack of space, only on a closed channel.
  private val queue = Channel<suspend CommandScope.(CommandScope) -> Unit>(Channel.UNLIMITED)

  init {
    scope.launch {
      for (command in queue) {
        try {
          commandScope.command(commandScope)
        }
        catch (e: CancellationException) {
          // Rethrown so that cancelling the scope ends the loop instead of being logged as a
          // failure.
          throw e
        }
        catch (e: Exception) {
          logger.warn("DAP command failed", e)
        }
      }
    }
  }

  override fun submitCommand(command: suspend CommandScope.(CommandScope) -> Unit) {
    queue.trySend(command)
  }

  // The child shares the CommandScope but runs its own loop, so its commands can interleave with
  // the parent's. Cancelling the child stops only its own queue.
  override fun withChildScope(name: String): DapCommandProcessor = DapCommandProcessorImpl(scope.childScope(name), commandScope)

  override fun clear() {
    // A command the loop has already taken still runs to its end.
    while (queue.tryReceive().isSuccess) {
      // drop
    }
  }
}
