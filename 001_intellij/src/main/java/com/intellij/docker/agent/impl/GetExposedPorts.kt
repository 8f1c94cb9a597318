/*
 * Wraps getExposedPorts as a function value from a create command to a nullable ExposedPort array.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.ExposedPort

internal val GetExposedPorts: (CreateContainerCmd) -> Array<ExposedPort>? = CreateContainerCmd::getExposedPorts
