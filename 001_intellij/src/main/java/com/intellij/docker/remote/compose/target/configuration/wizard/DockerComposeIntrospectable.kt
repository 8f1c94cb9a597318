/*
 * Lets target introspection query a Docker Compose service by running one-off commands in its
 * container through the Compose CLI. Environment-variable lookups and script execution both go
 * through runServiceAsync. That method builds a service run command from the subject's files,
 * service, project and env data, and streams stdout and stderr to the console and into a
 * ProcessOutput. Environment lookups share one cached future of parsed `env` output, keyed by the
 * current files, service and project. The platform is always reported as Unix.
 */
package com.intellij.docker.remote.compose.target.configuration.wizard

import com.intellij.docker.DockerMainCoroutineScopeHolder
import com.intellij.docker.compose.cli.DockerComposeCliUtil
import com.intellij.docker.compose.service.commands.ComposeServiceRunCmd
import com.intellij.docker.remote.compose.target.DockerComposeTargetEnvironmentConfiguration
import com.intellij.docker.remote.run.runtime.RemoteDockerRuntime
import com.intellij.execution.Platform
import com.intellij.execution.process.ProcessOutput
import com.intellij.execution.process.SynchronizedProcessOutput
import com.intellij.execution.target.LanguageRuntimeType
import com.intellij.execution.target.TargetPlatform
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture

class DockerComposeIntrospectable(
  private val dockerRuntime: RemoteDockerRuntime,
  private val subject: DockerComposeTargetEnvironmentConfiguration,
  private val consoleView: ConsoleView,
  private val project: Project,
) : LanguageRuntimeType.Introspectable() {
  private val targetPlatform: CompletableFuture<TargetPlatform> = CompletableFuture.completedFuture(TargetPlatform(Platform.UNIX))

  override fun getTargetPlatform(): CompletableFuture<TargetPlatform> {
    return targetPlatform
  }

  private data class ConfigurationAndService(
    val configurationFiles: List<String>,
    val serviceName: String?,
    val projectName: String?
  )

  private var envsCacheKey: ConfigurationAndService? = null
  private var envsCache: CompletableFuture<Map<String, String>>? = null

  override fun promiseEnvironmentVariable(varName: String): CompletableFuture<String?> {
    return getCachedOrRetrieveEnvsAsync().thenApply { it[varName] }
  }

  private fun getCachedOrRetrieveEnvsAsync(): CompletableFuture<Map<String, String>> {
    // Copy the file list so that later edits to the subject's list show up as a new key;
    // data-class equality compares all three fields.
    val newKey = ConfigurationAndService(subject.configurationFiles.toList(), subject.serviceName, subject.projectName)
    if (envsCacheKey != newKey) {
      // Cancel the outdated retrieval; callers already chained on the old future then complete
      // exceptionally.
      envsCache?.cancel(true)
      envsCache = null
    }
    envsCacheKey = newKey
    // The first call for a key starts one retrieval, and later calls with the same key reuse it,
    // even if it failed.
    return envsCache ?: retrieveEnvsAsync().also { envsCache = it }
  }

  // Runs `env` inside the service container and parses its output
  private fun retrieveEnvsAsync(): CompletableFuture<Map<String, String>> {
    return runServiceAsync(listOf("env"))
      .thenApply { it.stdout }
      .thenApply { it.parseEnvs() }
  }

  override fun promiseExecuteScript(script: List<String>): CompletableFuture<ProcessOutput> {
    return runServiceAsync(script)
  }

  private fun runServiceAsync(command: List<String>): CompletableFuture<ProcessOutput> {
    val serviceRunCmd = ComposeServiceRunCmd(dockerRuntime)
    serviceRunCmd.withEnvs(DockerComposeCliUtil.collectEnvironmentVariablesMap(subject.envsData))
    serviceRunCmd.withConfigurationPath(subject.configurationFiles)
    serviceRunCmd.withServiceName(subject.serviceName)
    serviceRunCmd.withProjectName(subject.projectName)
    serviceRunCmd.withCommand(*command.toTypedArray())
    serviceRunCmd.withSaveAllDocuments(false)
    // Each call starts a throwaway container that is removed once the command ends.
    serviceRunCmd.withRemove(true)

    val cli = DockerComposeCliUtil.composeOrDockerIfV2(dockerRuntime.agent.cliFacade)
    return DockerMainCoroutineScopeHolder.getInstance().future {
      val commandLine = serviceRunCmd.buildCommandLine()
      val processOutput = SynchronizedProcessOutput()
      val process = cli.execAsync(
        commandLine,
        handleOutput = { line ->
          processOutput.appendStdout(line)
          consoleView.print(line, ConsoleViewContentType.NORMAL_OUTPUT)
        },
        handleError = { line ->
          processOutput.appendStderr(line)
          consoleView.print(line, ConsoleViewContentType.ERROR_OUTPUT)
        },
        handleTerminated = { exitCode ->
          processOutput.exitCode = exitCode
          if (exitCode != 0) {
            // A nonzero exit is echoed with the full command line, but the output is still
            // returned rather than failed.
            consoleView.print("${commandLine.commandLineString}: $exitCode\n", ConsoleViewContentType.ERROR_OUTPUT)
          }
        }
      )
      // The future completes with the collected output only after the process has ended.
      process.await()
      processOutput
    }
  }

  companion object {
    private fun String.parseEnvs(): Map<String, String> {
      val result = mutableMapOf<String, String>()

      for (line in this.lineSequence()) {
        val index = line.indexOf("=")
        // Splits at the first '=', so 'A=b=c' maps A to 'b=c'. Lines with no key before an '=' are
        // skipped, and a repeated key keeps its last value.
        if (index > 0) {
          val key = line.substring(0, index)
          val value = line.substring(index + 1)
          result[key] = value
        }
      }

      return result
    }
  }
}
