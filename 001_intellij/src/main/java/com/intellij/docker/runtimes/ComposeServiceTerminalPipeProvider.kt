/*
 * Each call builds a TTY terminal pipe through makeTerminalPipeWithTty and turns cursor display
 * off.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.utils.makeTerminalPipeWithTty

private object ComposeServiceTerminalPipeProvider : () -> DockerTerminalPipe.WithTty {
  override fun invoke(): DockerTerminalPipe.WithTty {
    return makeTerminalPipeWithTty().setShowCursor(false)
  }
}
