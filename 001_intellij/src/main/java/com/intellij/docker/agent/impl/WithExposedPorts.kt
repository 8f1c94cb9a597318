/*
 * Wraps withExposedPorts as a function taking an ExposedPort array for its varargs; the Unit type
 * discards the returned command.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.ExposedPort

internal val WithExposedPorts: (CreateContainerCmd, Array<ExposedPort>) -> Unit = CreateContainerCmd::withExposedPorts
