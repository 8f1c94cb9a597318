package com.intellij.platform.dap

import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

/**
 * What a command sees while it runs: the adapter's server.
 */
interface CommandScope {
  val server: IDebugProtocolServer
}

/**
 * Runs submitted commands one after another, each with the command scope as receiver and argument.
 */
interface DapCommandProcessor {
  /**
   * The scope comes both as receiver and as argument, so a command can use it as `this` or give it
   * a name.
   */
  fun submitCommand(command: suspend CommandScope.(CommandScope) -> Unit)

  /** A processor with its own queue in a child scope; commands of both may run at the same time. */
  fun withChildScope(name: String): DapCommandProcessor
}

interface DapClearableCommandProcessor : DapCommandProcessor {
  /** Drops the commands that are queued and not yet started. */
  fun clear()
}
