// Stand-in for the remote-servers framework's Java deployment sources: an artifact of the project as something to deploy.
package com.intellij.remoteServer.configuration.deployment

import com.intellij.openapi.project.Project
import com.intellij.packaging.artifacts.Artifact

class ArtifactDeploymentSource(val artifact: Artifact) : DeploymentSource {
  override fun getPresentableName(): String = artifact.name
  override fun getType(): DeploymentSourceType<*> = ArtifactDeploymentSourceType
}

object ArtifactDeploymentSourceType : DeploymentSourceType<ArtifactDeploymentSource>("artifact")

class JavaDeploymentSourceUtil private constructor() {
  fun createArtifactDeploymentSources(project: Project, artifacts: Collection<Artifact>): List<DeploymentSource> =
    artifacts.map(::ArtifactDeploymentSource)

  companion object {
    private val INSTANCE = JavaDeploymentSourceUtil()

    @JvmStatic
    fun getInstance(): JavaDeploymentSourceUtil = INSTANCE
  }
}
