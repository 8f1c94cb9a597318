/*
 * Tests DockerRunCliParser and DockerBuildCliParser. They apply `docker run` and `docker build`
 * options to an existing docker-java command object, adding to values already set on it. Bad
 * values fail with an ApiTaskException naming the value and the option. A build option that is not
 * handled throws UnsupportedOperationException.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.BuildImageCmd
import com.github.dockerjava.api.model.Capability
import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.core.command.BuildImageCmdImpl
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.impl.CreateContainerCmdConfig
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class DockerCliParsersTest {

  @Test
  fun `docker run options go into the container command`() {
    // The env entry set before parsing is kept, and parsed -e values are appended after it (see
    // the env assertion below).
    val cmd = CreateContainerCmdConfig().withEnv("KEEP=1")
    DockerRunCliParser().parse(cmd, arrayOf(
      "-p", "8080:80", "-e", "A=1", "--cap-add", "SYS_PTRACE", "-v", "/host:/data:ro", "-v", "/anon",
      "--memory", "512m", "--label", "x=y=z", "--ulimit", "nofile=1024:2048", "--sysctl", "net.core.somaxconn=1024",
      "--name", "web", "--expose", "9000-9001/udp", "--network", "none", "-t", "--log-driver", "json-file", "--log-opt", "max-size=10m",
    ))
    val host = cmd.hostConfig!!
    assertEquals("0.0.0.0:8080".substringAfter(':'), host.portBindings!!.bindings[ExposedPort.tcp(80)]!!.single().hostPortSpec)
    assertEquals(listOf("KEEP=1", "A=1"), cmd.env!!.toList())
    assertEquals(listOf(Capability.SYS_PTRACE), host.capAdd!!.toList())
    // "-v /host:/data:ro" with a host path becomes a bind with ro access, while "-v /anon" with no
    // colon becomes an anonymous volume in cmd.volumes.
    assertEquals("/host", host.binds!!.single().path)
    assertTrue(host.binds!!.single().accessMode.toString() == "ro")
    assertEquals(listOf("/anon"), cmd.volumes!!.map { it.path })
    // "512m" uses binary units: 512 × 1024 × 1024 = 536870912 bytes.
    assertEquals(512L * 1024 * 1024, host.memory)
    // The label is split only at its first '=', so "x=y=z" gives key "x" and value "y=z".
    assertEquals(mapOf("x" to "y=z"), cmd.labels)
    // "nofile=1024:2048" gives soft limit 1024 and hard limit 2048.
    assertEquals(listOf(1024L to 2048L), host.ulimits!!.map { it.softLong to it.hardLong })
    assertEquals(mapOf("net.core.somaxconn" to "1024"), host.sysctls)
    assertEquals("web", cmd.name)
    // The range "9000-9001/udp" expands to one exposed port per number.
    assertEquals(listOf(ExposedPort.udp(9000), ExposedPort.udp(9001)), cmd.exposedPorts!!.toList())
    // "--network none" disables networking instead of setting a network mode.
    assertEquals(true, cmd.isNetworkDisabled)
    assertEquals(true, cmd.isTty)
    assertEquals("json-file" to mapOf("max-size" to "10m"), host.logConfig.type?.type to host.logConfig.config)
  }

  @Test
  fun `bad run option values fail with the parser's errors`() {
    val memory = assertThrows<ApiTaskException> { DockerRunCliParser().parse(CreateContainerCmdConfig(), arrayOf("--memory", "12x")) }
    // The message names the short option 'm' although the long form --memory was given.
    assertEquals("Error parsing value: '12x' for option 'm'", memory.message)
    // A host port range mapped to a single container port is rejected.
    val port = assertThrows<ApiTaskException> { DockerRunCliParser().parse(CreateContainerCmdConfig(), arrayOf("-p", "80-81:90")) }
    assertEquals("Error parsing value: '80-81:90' for option 'p'", port.message)
    val ulimit = assertThrows<ApiTaskException> { DockerRunCliParser().parse(CreateContainerCmdConfig(), arrayOf("--ulimit", "nofile")) }
    assertEquals("Error parsing value: 'nofile' for option 'ulimit'", ulimit.message)
    // An unknown option fails with the same exception type.
    assertThrows<ApiTaskException> { DockerRunCliParser().parse(CreateContainerCmdConfig(), arrayOf("--no-such-option")) }
  }

  @Test
  fun `docker build options go into the build command`() {
    // The lambda stands in for the command's executor; the label set before parsing must survive
    // the merge.
    val cmd: BuildImageCmd = BuildImageCmdImpl { _, _ -> null }.withLabels(mapOf("old" to "1"))
    DockerBuildCliParser().parse(cmd, arrayOf(
      "--build-arg", "A=1", "--target", "dev", "--cache-from", "a,b", "--cache-from", "c", "--no-cache", "-m", "1g",
      "--label", "l=v", "--platform", "linux/arm64",
    ))
    assertEquals(mapOf("A" to "1"), cmd.buildArgs)
    assertEquals("dev", cmd.target)
    // --cache-from values are split at commas and collected across repeats into one set.
    assertEquals(setOf("a", "b", "c"), cmd.cacheFrom)
    assertEquals(true, cmd.hasNoCacheEnabled())
    // "1g" is 1024 × 1024 × 1024 bytes.
    assertEquals(1024L * 1024 * 1024, cmd.memory)
    assertEquals(mapOf("old" to "1", "l" to "v"), cmd.labels)
    assertEquals("linux/arm64", cmd.platform)

    // --secret is recognized but not handled, so it raises UnsupportedOperationException rather
    // than ApiTaskException.
    assertThrows<UnsupportedOperationException> { DockerBuildCliParser().parse(BuildImageCmdImpl { _, _ -> null }, arrayOf("--secret", "id=x")) }
    // A label with an empty key is rejected.
    val label = assertThrows<ApiTaskException> { DockerBuildCliParser().parse(BuildImageCmdImpl { _, _ -> null }, arrayOf("--label", "=v")) }
    assertEquals("Error parsing value: '=v' for option 'label'", label.message)
  }
}
