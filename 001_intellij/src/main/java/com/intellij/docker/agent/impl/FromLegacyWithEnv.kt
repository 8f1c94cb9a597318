/*
 * Applies the withEnv utility to a create-container command and its environment variables, and
 * returns whatever command withEnv gives back.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.util.withEnv

internal object FromLegacyWithEnv : (CreateContainerCmd, Array<DockerEnvVar>) -> CreateContainerCmd {
  override fun invoke(cmd: CreateContainerCmd, envVars: Array<DockerEnvVar>): CreateContainerCmd = withEnv(
    cmd,
    envVars
  )
}
