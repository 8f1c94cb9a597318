/*
 * Wraps withEntrypoint taking an array for its varargs; the Unit type discards the returned
 * command.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd

internal val WithEntrypoint: (CreateContainerCmd, Array<String>) -> Unit = CreateContainerCmd::withEntrypoint
