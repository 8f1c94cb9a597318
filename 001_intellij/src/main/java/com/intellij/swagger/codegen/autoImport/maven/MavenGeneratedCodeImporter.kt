/*
 * Offers Maven as a generated-code processor: a folder qualifies when it holds pom.xml, and
 * importing adds that pom to the project's Maven managed files.
 */
package com.intellij.swagger.codegen.autoImport.maven

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.swagger.codegen.autoImport.GeneratedCodeProcessor
import org.jetbrains.idea.maven.project.MavenProjectsManager

class MavenGeneratedCodeImporter : GeneratedCodeProcessor {
  override val presentableName get() = "Maven"

  override fun canImport(generatedSourcesRoot: VirtualFile, project: Project): Boolean {
    return findPomFile(generatedSourcesRoot) != null
  }

  override fun importToProject(generatedSourcesRoot: VirtualFile, project: Project) {
    findPomFile(generatedSourcesRoot)?.let { pomFile ->
      val mavenManager = MavenProjectsManager.getInstance(project)
      mavenManager.addManagedFiles(listOf(pomFile))
    }
  }

  private fun findPomFile(root: VirtualFile): VirtualFile? {
    // Refreshes before the lookup so a pom.xml just written to disk is found; null makes canImport
    // false and importToProject a no-op.
    return VfsUtil.refreshAndFindChild(root, "pom.xml")
  }
}
