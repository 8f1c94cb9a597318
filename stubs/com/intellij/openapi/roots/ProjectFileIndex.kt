// Stand-in for the platform's ProjectFileIndex: a file is in the project when it lies under its base folder; no libraries.
package com.intellij.openapi.roots

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class ProjectFileIndex(private val project: Project) {
  fun isInProject(file: VirtualFile): Boolean = project.basePath?.let { file.path.startsWith(it) } == true
  fun isInContent(file: VirtualFile): Boolean = isInProject(file)
  fun isInLibrary(file: VirtualFile): Boolean = false
  /** The project's folder for a file in it: the one content root. */
  fun getContentRootForFile(file: VirtualFile, honorExclusion: Boolean): VirtualFile? =
    if (isInProject(file)) com.intellij.openapi.project.ProjectUtil.guessProjectDir(project) else null
  /** No source roots are set up here. */
  fun getSourceRootForFile(file: VirtualFile): VirtualFile? = null
  /** The project's folder, for a file in it. */
  fun getContentRootForFile(file: VirtualFile): VirtualFile? =
    project.basePath?.takeIf { isInProject(file) }?.let { com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(it) }

  companion object {
    @JvmStatic fun getInstance(project: Project): ProjectFileIndex = ProjectFileIndex(project)
  }
}
