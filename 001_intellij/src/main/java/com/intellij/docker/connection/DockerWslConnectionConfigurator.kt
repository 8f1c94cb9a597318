/*
 * Connects Docker through a WSL distribution. The distribution's msId is stored under
 * WSL_DISTRIBUTION_KEY in the configuration's contributed data. A combo-box editor writes that id,
 * and configureConnection and cliProcessCreator read it back to open a socket connection or start
 * CLI processes inside that distribution. CLI commands first go through remapWinPathsToWslPaths,
 * so the executable becomes a bare Linux name and Windows paths in arguments and environment
 * become WSL paths. createEditor loads the distributions on the IO dispatcher and throws when
 * there are none, so the editor always has at least one entry.
 */
package com.intellij.docker.connection

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DefaultDockerCliConnection
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerCliConnectionHint
import com.intellij.docker.agent.util.WslPath
import com.intellij.docker.agent.util.winPath2WslPath
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.utils.getWslDistribution
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.ParametersList
import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.execution.wsl.WSLCommandLineOptions
import com.intellij.execution.wsl.WSLDistribution
import com.intellij.execution.wsl.WslDistributionManager
import com.intellij.openapi.options.SettingsEditor
import com.intellij.openapi.progress.blockingContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.util.PathMappingSettings
import java.nio.file.Paths
import javax.swing.DefaultComboBoxModel
import javax.swing.JComponent
import kotlin.io.path.name
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.VisibleForTesting

/**
 * Yields null when there is no contributed data or the stored value is not a String.
 */
fun DockerCloudConfiguration.getWSLId() =
  contributedData?.get(DockerWslConnectionConfigurator.WSL_DISTRIBUTION_KEY) as? String

class DockerWslConnectionConfigurator : DockerConnectionConfigurator {
  companion object {
    const val ID = "DockerWslConnectionConfigurator"
    /**
     * Built from ID, so the key is "DockerWslConnectionConfigurator.distribution".
     */
    const val WSL_DISTRIBUTION_KEY = "${ID}.distribution"
  }

  override val id: String = ID

  override val label: String
    get() = DockerBundle.message("DockerWslConnectionConfigurator.label")

  override val cliProcessCreator: suspend (config: DockerCloudConfiguration, cmd: GeneralCommandLine) -> Process
    get() = { config, cmd ->
      val distribution = config.getWslDistribution() ?: error("Cannot find wsl distribution")
      cmd.remapWinPathsToWslPaths()
      blockingContext {
        // Paths are remapped before patchCommandLine wraps the command for the distribution, and
        // the synchronous process creation runs inside blockingContext.
        distribution.patchCommandLine(cmd, null, WSLCommandLineOptions()).createProcess()
      }
    }

  override val pathMapper: (DockerCloudConfiguration, Project?) -> PathMappingSettings
    get() = { config, project -> wslPathMapper(config, project) }

  override suspend fun createEditor(): ContributedEditor {
    val distributions = withContext(Dispatchers.IO) {
      createEditorDistributions()
    }
    if (distributions.isEmpty()) {
      throw RuntimeException("Can't find WSL distributions")
    }
    return MyEditor(distributions)
  }

  /**
   * With no stored distribution id this returns null; otherwise the socket connection is only made
   * when the lambda runs.
   */
  override suspend fun configureConnection(config: DockerCloudConfiguration): DockerAgentConfig? {
    val wslDistribution = config.contributedData?.get(WSL_DISTRIBUTION_KEY) as? String
    return if (wslDistribution != null) {
      DockerAgentConfig.WithConnectionViaSocket {
        wslSocketConnection(wslDistribution)
      }
    } else {
      null
    }
  }

  override fun getDockerCliConnectionHint(config: DockerCloudConfiguration): DockerCliConnectionHint {
    return DefaultDockerCliConnection
  }

  override fun isEditorModified(editor: SettingsEditor<DockerCloudConfiguration>, baseline: DockerCloudConfiguration): Boolean {
    // An editor of any other type is always reported as modified.
    return (editor as? MyEditor)?.isModified(baseline) ?: true
  }

  private class MyEditor(
    val distributions: List<WSLDistribution>,
  ) : ContributedEditor() {
    /**
     * Built on first use without synchronization, so it must only be touched from one thread.
     */
    private val myDistributionComboBox: ComboBox<WSLDistribution> by lazy(LazyThreadSafetyMode.NONE) {
      ComboBox<WSLDistribution>(DefaultComboBoxModel(distributions.toTypedArray()))
    }

    override fun createEditor(): JComponent {
      return myDistributionComboBox
    }

    override fun resetEditorFrom(s: DockerCloudConfiguration) {
      myDistributionComboBox.selectedItem =
        s.contributedData?.get(WSL_DISTRIBUTION_KEY)?.let {
          WslDistributionManager.getInstance().getOrCreateDistributionByMsId(it as String)
        }.let {
          // With no stored id this falls back to the first distribution, which exists because
          // createEditor rejects an empty list.
          it ?: distributions.first()
        }
    }

    override fun applyEditorTo(s: DockerCloudConfiguration) {
      myDistributionComboBox.selectedItem?.let {
        val distribution = it as WSLDistribution
        // The stored id can resolve to a distribution outside the loaded list, and such a choice
        // is rejected here rather than saved.
        if (!distributions.contains(distribution)) {
          throw RuntimeConfigurationError(DockerBundle.message("DockerWslConnectionConfigurator.distribution.error", distribution))
        }
        s.contributedData?.put(WSL_DISTRIBUTION_KEY, distribution.msId)
      }
    }

    override fun isModified(config: DockerCloudConfiguration): Boolean {
      // A missing stored id and an empty selection compare equal, so that case counts as
      // unmodified.
      return (config.contributedData?.get(WSL_DISTRIBUTION_KEY) as? String != (myDistributionComboBox.selectedItem as? WSLDistribution)?.msId)
    }
  }
}

// Turns the Windows executable into its bare Linux name and maps Windows paths in arguments and environment to WSL paths.
@VisibleForTesting
fun GeneralCommandLine.remapWinPathsToWslPaths() {
  // For example, on Windows "C:\Docker\docker.exe" loses ".exe" and keeps only its file name,
  // "docker".
  exePath = Paths.get(exePath.removeSuffix(".exe")).name
  // Values WslPath already recognizes use their Linux path, and all other values go through
  // winPath2WslPath.
  patchParametersAndEnvironment { maybePath ->
    WslPath.from(maybePath)?.linuxPath ?: winPath2WslPath(maybePath)
  }
}

private fun GeneralCommandLine.patchParametersAndEnvironment(transform: (String) -> String) {
  fun patch(list: ParametersList) {
    // The copy keeps the original values after clearAll empties the list.
    val originalParameters = list.parameters.toList()
    list.clearAll()
    list.addAll(originalParameters.map(transform))
  }

  patch(parametersList)
  // Parameter groups keep their own lists, which the top-level patch does not reach.
  parametersList.paramsGroups.forEach {
    patch(it.parametersList)
  }
  val environment = environment
  // Every environment value goes through transform, path or not, and is written back under the
  // same key.
  environment.forEach { (key, maybePath) ->
    environment[key] = transform(maybePath)
  }
}
