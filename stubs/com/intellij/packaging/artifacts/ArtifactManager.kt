// Stand-in for the platform's artifacts: what a project builds and packs (a root element with its children), of a type; the
// project model's artifact files are not read here, so a project has none.
package com.intellij.packaging.artifacts

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.packaging.elements.CompositePackagingElement
import java.util.concurrent.CopyOnWriteArrayList

abstract class ArtifactType(val id: String)

interface Artifact {
  val name: String
  val artifactType: ArtifactType
  val rootElement: CompositePackagingElement<*>
}

@Service(Service.Level.PROJECT)
class ArtifactManager {
  private val artifacts = CopyOnWriteArrayList<Artifact>()

  /**
   * Always empty here; the platform lists the project's artifacts.
   */
  fun getArtifacts(): Array<Artifact> = artifacts.toTypedArray()

  companion object {
    @JvmField
    val ARTIFACT_COMPARATOR: Comparator<Artifact> = compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }

    @JvmStatic
    fun getInstance(project: Project): ArtifactManager = project.getService(ArtifactManager::class.java)
  }
}
