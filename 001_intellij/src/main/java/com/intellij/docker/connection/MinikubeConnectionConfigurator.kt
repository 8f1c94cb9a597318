package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.cli.MinikubeCliExecutor
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.utils.ExternalToolException
import com.intellij.openapi.options.SettingsEditor

import java.util.concurrent.CancellationException

class MinikubeConnectionConfigurator() : DockerConnectionConfigurator {

  private val myExecutor = MinikubeCliExecutor()

  override val id: String get() = ID

  override val label: String
    get() = DockerBundle.message("Minikube.tool.name")

  override suspend fun configureConnection(config: DockerCloudConfiguration): DockerAgentConfig {
    val ce = try {
      toAgentConfig(launchExternalProcess { it.dockerEnv() })
    }
    catch (ce: ExternalToolException) {
      // Probe the version to tell a missing minikube apart from a failing one
      try {
        launchExternalProcess { it.version() }
      }
      catch (de: ExternalToolException) {
        // The probe's own exception is dropped; the dockerEnv failure stays as the cause.
        throw ExternalToolException(DockerBundle.message("MinikubeConnectionConfigurator.minikube.not.available"), ce)
      }

      // The version probe succeeded, so minikube is present and the original dockerEnv failure is
      // the real error.
      throw ce
    }
    return ce
  }

  /**
   * Executes the given function, which typically runs one Minikube CLI command within the current coroutine context, and returns its
   * result. A non-zero exit code of the command is reported as an [ExternalToolException] whose message names the executable and the
   * exit code. Any other failure is wrapped into an [ExternalToolException]; cancellation is rethrown as is.
   *
   * @param exec The function that executes the Minikube CLI command.
   */
  private suspend fun <R> launchExternalProcess(exec: suspend (MinikubeCliExecutor) -> R): R {
    try {
      return exec(myExecutor)
    }
    catch (ce: CancellationException) {
      // Must stay ahead of the Throwable catch; otherwise coroutine cancellation would be wrapped
      // and reported as a tool failure.
      throw ce
    }
    catch (ece: Cli.ExitCodeException) {
      throw ExternalToolException(DockerBundle.message("ExternalTool.exited.with.error.code", myExecutor.exePath, ece.exitCode))
    }
    catch (t: Throwable) {
      throw ExternalToolException(t.message, t)
    }
  }

  override suspend fun createEditor(): DockerConnectionConfigurator.ContributedEditor {
    // Called directly, so failures here are not wrapped into ExternalToolException.
    val version = myExecutor.version()
    val env = myExecutor.dockerEnv()
    // A null version is shown as an empty string.
    return MinikubeConnectionEditor(version ?: "", env)
  }

  override fun isEditorModified(editor: SettingsEditor<DockerCloudConfiguration>, baseline: DockerCloudConfiguration): Boolean {
    // Always false, so this editor never reports unsaved changes.
    return false
  }

  companion object {
    const val ID = "minikube"
  }
}
