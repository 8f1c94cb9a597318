/*
 * Wraps withArgsEscaped as a two-argument function; accepts null and returns the command for
 * chaining.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal val WithArgsEscaped: (CreateContainerCmd, Boolean?) -> CreateContainerCmd = CreateContainerCmd::withArgsEscaped
