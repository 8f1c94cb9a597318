/*
 * Helpers for docker-java's create-container command: they fill in its host config, environment
 * and volumes from the settings' models, run sync commands on the IO dispatcher, and rebuild a
 * command from a container's inspection. The functions that take the command as an argument
 * forward to the extension forms of the same names. No state is shared between them.
 */
package com.intellij.docker.agent.util

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.command.InspectContainerResponse
import com.github.dockerjava.api.command.SyncDockerCmd
import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.AccessMode
import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.Volume
import com.intellij.docker.agent.impl.CreateContainerCmdConfig
import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.settings.DockerVolumeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The command's host configuration, made and set when it has none.
 */
@JvmName("notNullizeHostConfigOf")
fun CreateContainerCmd.notNullizeHostConfig(): HostConfig = hostConfig ?: HostConfig().also { withHostConfig(it) }

/**
 * Making the host config here when the command has none means later changes to the returned object
 * reach the command.
 */
fun notNullizeHostConfig(cmd: CreateContainerCmd): HostConfig = cmd.notNullizeHostConfig()

/**
 * Null and the empty string both give null; any other text is returned as it is.
 */
@JvmName("nullizeValue")
fun nullize(value: String?): String? = value.nullize()

/**
 * The variables as `NAME=value` entries; a variable without a name is left out.
 */
fun withEnv(cmd: CreateContainerCmd, envVars: Array<DockerEnvVar>): CreateContainerCmd =
  cmd.withEnv(envVars.filter { !it.name.isNullOrEmpty() }.map { "${it.name}=${it.value ?: ""}" })

/**
 * Every binding declares its container path as a volume, even one without a host path, which
 * mapToClientBinds leaves out of the binds.
 */
fun CreateContainerCmd.withVolumes(bindings: Array<DockerVolumeBinding>): CreateContainerCmd =
  withVolumes(bindings.map { Volume(it.containerPath) })

/**
 * The bindings with a host path, as binds.
 */
fun mapToClientBinds(bindings: Array<DockerVolumeBinding>): Array<Bind> =
  bindings.filter { !it.hostPath.isNullOrEmpty() }
    .map { Bind(it.hostPath, Volume(it.containerPath), if (it.readOnly) AccessMode.ro else AccessMode.rw) }
    .toTypedArray()

/**
 * exec blocks, so it runs on Dispatchers.IO while the caller suspends; an exception from exec
 * reaches the caller.
 */
suspend fun <T> SyncDockerCmd<T>.execOnIO(): T = withContext(Dispatchers.IO) { exec() }

@JvmName("execCmdOnIO")
suspend fun <T> execOnIO(cmd: SyncDockerCmd<T>): T = cmd.execOnIO()

/**
 * The configuration a container was created with, as a command: its config and host config.
 */
fun InspectContainerResponse.toContainerCmdConfig(): CreateContainerCmd {
  val cmd = CreateContainerCmdConfig()
  // Without a container config, only the host config is carried over, and the name is not set.
  val containerConfig = config ?: return cmd.withHostConfig(hostConfig)
  // Each field is set only when the inspection reports it, so a missing one keeps the command's
  // default.
  containerConfig.image?.let { cmd.withImage(it) }
  containerConfig.user?.let { cmd.withUser(it) }
  containerConfig.workingDir?.let { cmd.withWorkingDir(it) }
  containerConfig.env?.let { cmd.withEnv(*it) }
  containerConfig.cmd?.let { cmd.withCmd(*it) }
  containerConfig.entrypoint?.let { cmd.withEntrypoint(*it) }
  containerConfig.labels?.let { cmd.withLabels(it) }
  containerConfig.exposedPorts?.let { cmd.withExposedPorts(*it) }
  containerConfig.hostName?.let { cmd.withHostName(it) }
  cmd.withTty(containerConfig.tty).withStdinOpen(containerConfig.stdinOpen)
  // The engine reports names with a leading slash, so "/web" becomes "web".
  return cmd.withHostConfig(hostConfig).withName(name?.removePrefix("/"))
}
