package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.agent.util.WslPath
import com.intellij.docker.agent.util.winPath2WslPath
import com.intellij.execution.wsl.WSLDistribution
import com.intellij.execution.wsl.WslDistributionManager
import com.intellij.openapi.project.Project
import com.intellij.util.PathMappingSettings
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextArea

/** The engine that `minikube docker-env` describes: its DOCKER_HOST, with its certificates when TLS is verified. */
internal fun toAgentConfig(env: Map<String, String>): DockerAgentConfig = DockerAgentConfig.WithConnectionInfo(
  DockerConnectionInfo(checkNotNull(env["DOCKER_HOST"]) { "minikube docker-env names no DOCKER_HOST" },
                       env["DOCKER_CERT_PATH"]?.takeIf { env["DOCKER_TLS_VERIFY"] == "1" }))

/** Shows the minikube version and the environment it gives the Docker CLI; there is nothing to set. */
internal class MinikubeConnectionEditor(version: String, env: Map<String, String>) : DockerConnectionConfigurator.ContributedEditor() {
  private val panel = JPanel(BorderLayout()).apply {
    add(JLabel("minikube $version"), BorderLayout.NORTH)
    add(JTextArea(env.entries.joinToString("\n") { "${it.key}=${it.value}" }).apply { isEditable = false }, BorderLayout.CENTER)
  }

  override fun createEditor(): JComponent = panel
  override fun resetEditorFrom(s: DockerCloudConfiguration) {}
  override fun applyEditorTo(s: DockerCloudConfiguration) {}
  override fun isModified(config: DockerCloudConfiguration): Boolean = false
}

/** The engine of a WSL distribution: its socket, as Windows reaches the distribution's files. */
internal fun wslSocketConnection(distributionId: String): DockerConnectionInfo =
  DockerConnectionInfo("unix://\\\\wsl\$\\$distributionId\\var\\run\\docker.sock", null)

/** The project's folder maps to its path in the connection's WSL distribution. */
internal fun wslPathMapper(config: DockerCloudConfiguration, project: Project?): PathMappingSettings = PathMappingSettings().apply {
  val basePath = project?.basePath ?: return@apply
  add(PathMappingSettings.PathMapping(basePath, WslPath.from(basePath)?.linuxPath ?: winPath2WslPath(basePath)))
}

internal fun createEditorDistributions(): List<WSLDistribution> = WslDistributionManager.getInstance().installedDistributions
