package com.intellij.docker.utils

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe

/**
 * A terminal pipe that lives as long as the application's Docker scope, or until it is closed.
 */
fun makeTerminalPipeWithTty(): DockerTerminalPipe.WithTty = DockerTerminalPipe.WithTty(DockerMainCoroutineScopeHolder.getInstance().scope)
