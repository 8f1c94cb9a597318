// Stand-in for the platform's base project directories: a project has one, its folder.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.VirtualFile

class BaseProjectDirectories private constructor(private val project: Project) {
  /** The project's folder when [file] lies in it, else null. */
  fun getBaseDirectoryFor(file: VirtualFile): VirtualFile? {
    val base = ProjectUtil.guessProjectDir(project) ?: return null
    return base.takeIf { file.path == it.path || file.path.startsWith(it.path.trimEnd('/') + "/") }
  }

  companion object {
    @JvmStatic fun getInstance(project: Project): BaseProjectDirectories = BaseProjectDirectories(project)
  }
}
