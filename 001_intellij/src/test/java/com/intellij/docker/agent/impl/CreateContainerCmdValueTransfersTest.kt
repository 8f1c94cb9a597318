/*
 * Tests the merge from CreateContainerCmdValueTransfers.createMerge, which fills a target
 * CreateContainerCmdConfig from a priority source and a base configuration. A single value is
 * taken from the priority side when it sets one, otherwise from the base. Env, capabilities, binds
 * and port bindings are joined, with env entries merged by variable name. Bind host paths go
 * through the path mapper. The second test uses run-configuration settings as the priority source.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.Capability
import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.LogConfig
import com.github.dockerjava.api.model.Ports
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.settings.DockerEnvVarImpl
import com.intellij.docker.agent.settings.DockerVolumeBinding
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CreateContainerCmdValueTransfersTest {
  /**
   * The mapper prefixes "/mnt", so "/h" becomes "/mnt/h" and each bind shows that it was mapped.
   */
  private val mapper = DockerAgentPathMapper { "/mnt$it" }

  /**
   * The base sets every merged field, so each assertion can tell which side won.
   */
  private fun base() = CreateContainerCmdConfig()
    .withEnv("A=1", "B=1")
    .withLabels(mapOf("x" to "1"))
    .withUser("base")
    .withCmd("base-cmd")
    .withHostConfig(HostConfig().withMemory(1L).withCapAdd(Capability.NET_ADMIN).withBinds(Bind.parse("/h:/c"))
                      .withLogConfig(LogConfig(LogConfig.LoggingType.JSON_FILE, mapOf("max-size" to "10m")))
                      .withPortBindings(Ports(ExposedPort.tcp(80), Ports.Binding.bindPort(8080))))

  @Test
  fun `the priority configuration wins and lists are joined`() {
    val priority = CreateContainerCmdConfig()
      .withEnv("B=2", "C=3")
      .withLabels(mapOf("y" to "2"))
      .withCmd("priority-cmd")
      .withHostConfig(HostConfig().withMemory(2L).withCapAdd(Capability.SYS_PTRACE).withBinds(Bind.parse("/p:/q"))
                        .withPortBindings(Ports(ExposedPort.tcp(443), Ports.Binding.bindPort(8443))))
    val target = CreateContainerCmdConfig()
    CreateContainerCmdValueTransfers.createMerge(mapper).mergeWithPriority(priority, base(), target)

    // B=2 from the priority side replaces B=1 in its place, and C=3 is appended.
    assertEquals(listOf("A=1", "B=2", "C=3"), target.env!!.toList())
    assertEquals(mapOf("x" to "1", "y" to "2"), target.labels)
    // The priority side sets no user, so the base's user is kept.
    assertEquals("base", target.user)
    // The command is replaced, not joined.
    assertEquals(listOf("priority-cmd"), target.cmd!!.toList())
    val host = target.hostConfig!!
    assertEquals(2L, host.memory)
    assertEquals(listOf(Capability.NET_ADMIN, Capability.SYS_PTRACE), host.capAdd!!.toList())
    // Binds from both sides appear, each with its host path mapped.
    assertEquals(listOf("/mnt/h", "/mnt/p"), host.binds!!.map { it.path })
    // A log config set only on the base is carried through.
    assertEquals(LogConfig.LoggingType.JSON_FILE, host.logConfig.type)
    // The port binding sets are joined: 80 from the base, 443 from the priority side.
    assertEquals(setOf(ExposedPort.tcp(80), ExposedPort.tcp(443)), host.portBindings!!.bindings.keys)
  }

  @Test
  fun `run configuration settings take priority over the command line`() {
    val settings = DockerAgentContainerConfigImpl(
      containerName = "web",
      envVars = arrayOf(DockerEnvVarImpl("A", "9")),
      volumeBindings = arrayOf(DockerVolumeBinding("/data", "/srv/data", readOnly = true)),
    )
    val target = CreateContainerCmdConfig()
    CreateContainerCmdValueTransfers.createMerge(mapper).mergeWithPriority(settings, base(), target)

    assertEquals("web", target.name)
    // Sorted because the order is not asserted; A=9 from the settings replaces A=1.
    assertEquals(listOf("A=9", "B=1"), target.env!!.sorted())
    // A volume binding yields both a container volume for "/data" and a bind from the mapped host
    // path, with ":ro" for readOnly.
    assertEquals(listOf("/data"), target.volumes!!.map { it.path })
    assertEquals(listOf("/mnt/srv/data:/data:ro"), target.hostConfig!!.binds!!.map { it.toString() })
  }
}
