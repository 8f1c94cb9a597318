/*
 * Holds a run configuration's container settings as fields, the source that the legacy transfers
 * merge into a container command. It turns its links, port bindings and volumes-from entries into
 * docker-java model objects.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.api.model.InternetProtocol
import com.github.dockerjava.api.model.Link
import com.github.dockerjava.api.model.PortBinding
import com.github.dockerjava.api.model.VolumesFrom
import com.intellij.docker.agent.settings.DockerEnvVar
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.settings.DockerVolumeBinding
import com.intellij.docker.agent.util.toClientBinding

/**
 * The container settings of a run configuration, which take priority over the options of its command line.
 */
class DockerAgentContainerConfigImpl(
  var containerName: String? = null,
  var command: Array<String>? = null,
  var entrypoint: Array<String>? = null,
  var user: String? = null,
  var workingDir: String? = null,
  var stdinOnce: Boolean? = null,
  var envVars: Array<DockerEnvVar> = emptyArray(),
  var extraHosts: Array<String> = emptyArray(),
  var labels: List<Label>? = null,
  var links: List<Label> = emptyList(),
  var portBindings: List<DockerPortBindingImpl> = emptyList(),
  private var volumeBindings: Array<DockerVolumeBinding> = emptyArray(),
  var volumesFrom: List<String> = emptyList(),
  private var networkDisabled: Boolean? = null,
  private var networkMode: String? = null,
  private var publishAllPorts: Boolean? = null,
) {
  /**
   * A label, or a link (the linked container and its alias).
   */
  data class Label(val key: String, val value: String)

  /**
   * These four fields are private with only getters, so they can't be changed after construction.
   */
  fun getVolumeBindings(): Array<DockerVolumeBinding> = volumeBindings
  fun getNetworkDisabled(): Boolean? = networkDisabled
  fun getNetworkMode(): String? = networkMode
  fun getPublishAllPorts(): Boolean? = publishAllPorts

  /**
   * Each link Label gives the linked container as key and its alias as value.
   */
  fun createCmdLinks(): Array<Link> = links.map { Link(it.key, it.value) }.toTypedArray()

  fun createCmdPortBindingsArray(): Array<PortBinding> = portBindings.map { it.toClientBinding() }.toTypedArray()

  /**
   * Exposed ports are derived from the bindings and deduplicated. For example, host 8080 and 8081
   * both bound to container 80/tcp expose 80/tcp once.
   */
  fun createCmdExposedPorts(): Array<ExposedPort> =
    portBindings.map { ExposedPort(it.containerPort, InternetProtocol.parse(it.protocol)) }.distinct().toTypedArray()

  /**
   * Each entry is parsed as docker-java's VolumesFrom.parse expects.
   */
  fun createCmdVolumesFrom(): Array<VolumesFrom> = volumesFrom.map { VolumesFrom.parse(it) }.toTypedArray()
}
