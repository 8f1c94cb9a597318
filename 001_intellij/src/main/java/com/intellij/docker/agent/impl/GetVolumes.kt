/*
 * Wraps getVolumes as a function value from a create command to a nullable Volume array.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Volume

internal val GetVolumes: (CreateContainerCmd) -> Array<Volume>? = CreateContainerCmd::getVolumes
