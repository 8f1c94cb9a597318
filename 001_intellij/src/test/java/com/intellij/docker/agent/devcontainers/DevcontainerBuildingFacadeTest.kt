package com.intellij.docker.agent.devcontainers

import com.github.dockerjava.api.model.ExposedPort
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.DockerEngineStandIn
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromLocalDataWithMountSources
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.remote.awaitAndThrowExceptionOnError
import com.intellij.docker.agent.remote.execCommandAsRoot
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DevcontainerBuildingFacadeTest {

  private object NoCli : DockerCliFacade {
    override suspend fun fetchHostEnvs(): Map<String, String> = mapOf("HOME_DIR" to "/home/me")
    override fun docker(exePath: String?): DockerCli = object : DockerCli {
      override val exePath: String = "docker"
      override suspend fun <T> execAsync(args: List<String>, envs: Map<String, String>, handleError: (String) -> Unit,
                                         handleOutput: (String) -> Unit, handleTerminated: (Int) -> Unit, workDirectory: String?,
                                         inputFile: Path?, pty: Cli.PtyOptions?, resultProducer: (Int) -> T) = error("no docker CLI in this test")
    }
    override fun general(exePath: String): Cli = error("no CLI in this test")
  }

  @Test
  fun `the model becomes the container configuration and the lifecycle commands run in order`(@TempDir dir: Path) = runBlocking {
    val project = Files.createDirectories(dir.resolve("project"))
    // ${'$'} yields a literal dollar sign inside the Kotlin raw string, so the file holds
    // ${localEnv:HOME_DIR}, which the build resolves from NoCli's host environment.
    val model = Files.writeString(project.resolve(".devcontainer.json"), """
      {
        "name": "demo",
        "image": "alpine:3.20",
        "appPort": ["3000"],
        "runArgs": ["-p", "12345:12345", "--memory", "1g"],
        "containerEnv": { "WHERE": "${'$'}{localEnv:HOME_DIR}" },
        "mounts": ["source=cache,target=/cache,type=volume"],
        "remoteUser": "dev",
        "onCreateCommand": "echo one",
        "updateContentCommand": ["echo", "two"],
        "postCreateCommand": { "x": "echo three" }
      }
    """.trimIndent())
    val agent = DockerEngineStandIn(this).apply { connect(DockerConnectionInfo("unix:///var/run/docker.sock", null), NoCli) }
    val strategy = BuildDevcontainerFromLocalDataWithMountSources(agent, DevcontainerBuildStrategy.LocalBuildData(model, project, true), "/IdeaProjects")

    val devcontainer = DevcontainerBuildingFacade.buildDevcontainer(agent, strategy) { it }
    val container = devcontainer.agentContainer as DockerEngineStandIn.StandInContainer
    val cmd = container.cmd

    // The workspace folder is the given /IdeaProjects root plus the project directory's name.
    assertEquals("/IdeaProjects/project", devcontainer.currentDynamicModel()!!.workspaceFolder)
    assertEquals("demo", cmd.labels!!["com.intellij.devcontainer.presentable.name"])
    // The backend port label, 12346, differs from the model's 3000 and 12345 and is itself bound,
    // as the port check below expects.
    assertEquals("12346", cmd.labels!!["com.intellij.devcontainer.backend.port"])
    assertTrue(cmd.env!!.contains("WHERE=/home/me"))
    assertTrue(cmd.env!!.contains("DEVCONTAINER_CONFIG_PATH=/.jbdevcontainer/config/JetBrains/host-config.json"))
    val host = cmd.hostConfig!!
    assertEquals(setOf(ExposedPort.tcp(3000), ExposedPort.tcp(12345), ExposedPort.tcp(12346)), host.portBindings!!.bindings.keys)
    // The run argument --memory 1g is expected as 1024 × 1024 × 1024 bytes.
    assertEquals(1024L * 1024 * 1024, host.memory)
    // Expected mount order: the model's volume, then the distribution mount, then the workspace
    // folder.
    assertEquals(listOf("/cache", "/.jbdevcontainer/JetBrains/RemoteDev/dist", "/IdeaProjects/project"), host.mounts!!.map { it.target })
    assertEquals(listOf("/bin/sh"), cmd.entrypoint!!.toList())

    // Only execs run as the model's remoteUser, dev, count as lifecycle commands, and the last
    // element of each command is compared.
    val lifecycle = container.execs.filter { it.user == "dev" }.map { it.command.last() }
    // Each command form is kept: the string runs as written, the array ends with its own last item
    // two, and the object's single entry gives its value.
    assertEquals(listOf("echo one", "two", "echo three"), lifecycle)
    assertTrue(container.files.containsKey("/.jbdevcontainer/config/JetBrains/host-config.json"))
  }

  @Test
  fun `a command run as root prints its output to the caller's messages printer`() = runBlocking {
    val agent = DockerEngineStandIn(this)
    val container = agent.createDeployment(DockerDeploymentConfig.FromTag("alpine:3.20", DockerDeploymentConfig.ForContainer { it.withName("box") }),
                                           DockerAgentPathMapper { it }).deploy().createdAgentContainer!!
    // Delegates everything to the deployed container except exec, which reports the user and the
    // joined command through output and returns 0.
    val echoing = object : DockerAgentContainer by container {
      override suspend fun exec(command: List<String>, user: String?, env: Map<String, String>, workingDir: String?, output: (String) -> Unit): Int {
        output("$user: ${command.joinToString(" ")}")
        return 0
      }
    }
    val printed = mutableListOf<String>()
    val printer = object : DockerMessagesPrinter {
      override fun printInfo(info: String) { printed += info }
      override fun printWarning(warning: String) {}
      override fun printError(error: String) {}
      override fun printSuccess(success: String) {}
    }
    // The printer is installed in the coroutine context, where execCommandAsRoot is expected to
    // find it; the exit code 0 lets the wait finish without throwing.
    withContext(printer) { echoing.execCommandAsRoot("mkdir", "-p", "/w").awaitAndThrowExceptionOnError() }
    // The one printed line shows that the command ran as root and that its output went to
    // printInfo.
    assertEquals(listOf("root: mkdir -p /w"), printed)
  }
}
