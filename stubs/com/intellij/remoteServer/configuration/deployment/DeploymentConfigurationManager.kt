// Stand-in for the remote-servers framework's manager of deployment run configurations: those of the run manager that deploy
// to servers of a kind.
package com.intellij.remoteServer.configuration.deployment

import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.project.Project
import com.intellij.remoteServer.ServerType
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration

class DeploymentConfigurationManager private constructor(private val project: Project) {
  fun getDeploymentConfigurations(serverType: ServerType<*>): List<RunnerAndConfigurationSettings> =
    RunManager.getInstance(project).allSettings.filter { (it.configuration as? DeployToServerRunConfiguration<*, *>)?.serverType === serverType }

  companion object {
    /**
     * New manager per call; the platform keeps one per project.
     */
    @JvmStatic
    fun getInstance(project: Project): DeploymentConfigurationManager = DeploymentConfigurationManager(project)
  }
}
