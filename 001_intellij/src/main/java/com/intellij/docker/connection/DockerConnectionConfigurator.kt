package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerCliConnectionHint
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.util.PathMappingSettings

/**
 * A kind of Docker connection that finds its engine itself (through WSL, Minikube, ...): a connection names it by [id] in its
 * settings, keeping what the configurator's editor asks for in the settings' contributed data.
 */
interface DockerConnectionConfigurator {
  /**
   * find returns the first configurator with a given id, so a later one with the same id is never
   * found.
   */
  val id: String
  val label: String

  /** Starts the connection's CLI processes; null starts them on this machine. */
  val cliProcessCreator: (suspend (config: DockerCloudConfiguration, cmd: GeneralCommandLine) -> Process)? get() = null

  /** Maps the paths of this machine to the engine's; null when they are the same. */
  val pathMapper: ((DockerCloudConfiguration, Project?) -> PathMappingSettings)? get() = null

  /**
   * Suspends, so the editor can gather what it shows before it is built.
   */
  suspend fun createEditor(): ContributedEditor

  /** How the agent reaches the engine of [config]; null when the settings name none. */
  suspend fun configureConnection(config: DockerCloudConfiguration): DockerAgentConfig?

  fun getDockerCliConnectionHint(config: DockerCloudConfiguration): DockerCliConnectionHint? = null

  /**
   * Whether [editor] differs from the settings in [baseline].
   */
  fun isEditorModified(editor: SettingsEditor<DockerCloudConfiguration>, baseline: DockerCloudConfiguration): Boolean

  /** The part of a connection's settings page that the configurator adds. */
  abstract class ContributedEditor : SettingsEditor<DockerCloudConfiguration>() {
    abstract fun isModified(config: DockerCloudConfiguration): Boolean
  }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<DockerConnectionConfigurator> = ExtensionPointName("com.intellij.docker.connectionConfigurator")

    /**
     * Searches the registered extensions on each call; an unknown id gives null.
     */
    fun find(id: String): DockerConnectionConfigurator? = EP_NAME.extensionList.firstOrNull { it.id == id }
  }
}

/**
 * Lets code name the editor without the interface prefix.
 */
typealias ContributedEditor = DockerConnectionConfigurator.ContributedEditor
