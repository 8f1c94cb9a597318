// Stand-in for the Maven plug-in's project manager: the pom.xml files a project manages. Importing them is the Maven
// plug-in's work and is not done here.
package org.jetbrains.idea.maven.project

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

class MavenProjectsManager private constructor() {
  private val managedFiles = mutableListOf<VirtualFile>()

  val projectsFiles: List<VirtualFile> get() = synchronized(managedFiles) { managedFiles.toList() }

  fun addManagedFiles(files: List<VirtualFile>) {
    synchronized(managedFiles) { managedFiles.addAll(files - managedFiles.toSet()) }
  }

  companion object {
    private val KEY = Key.create<MavenProjectsManager>("maven.projects.manager")

    @JvmStatic
    fun getInstance(project: Project): MavenProjectsManager =
      synchronized(project) { KEY.get(project) ?: MavenProjectsManager().also { KEY.set(project, it) } }
  }
}
