package com.intellij.docker.cli

import com.intellij.docker.runtimes.DockerContainerRuntime
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.runtimes.DockerNetworkRuntime
import com.intellij.docker.runtimes.DockerPhysicalRuntime
import com.intellij.docker.runtimes.DockerVolumeRuntime

/**
 * Gets JSON of `docker inspect` for the runtime
 */
@JvmOverloads
suspend fun DockerPhysicalRuntime<*>.inspect(format: String? = null) =
  context.agent.cliFacade.docker().inspect(when (this) {
                                             is DockerImageRuntime -> "image"
                                             is DockerVolumeRuntime -> "volume"
                                             is DockerNetworkRuntime -> "network"
                                             is DockerContainerRuntime -> "container"
                                             else -> throw RuntimeException("Unknown runtime type ${this::class.simpleName}")
                                           },
                                           id,
                                           format)
