/*
 * Function object returning a HostConfig's restartPolicy, which may be null, so it can be passed
 * wherever a getter function is expected.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.RestartPolicy

object GetRestartPolicy: (HostConfig) -> RestartPolicy? {
  override fun invoke(p1: HostConfig) = p1.restartPolicy
}
