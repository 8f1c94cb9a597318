/*
 * Function object passing a nullable RestartPolicy to HostConfig.withRestartPolicy and returning
 * its result, so it can be passed wherever a setter function is expected.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.RestartPolicy

object WithRestartPolicy: (HostConfig, RestartPolicy?) -> HostConfig {
  override fun invoke(p1: HostConfig, p2: RestartPolicy?) = p1.withRestartPolicy(p2)
}
