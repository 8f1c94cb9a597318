/*
 * Stateless function object that reads the health check from a container-create command, possibly
 * null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.HealthCheck

object HealthcheckGetter : (CreateContainerCmd) -> HealthCheck? {
  override fun invoke(cmd: CreateContainerCmd): HealthCheck? {
    return cmd.healthcheck
  }
}
