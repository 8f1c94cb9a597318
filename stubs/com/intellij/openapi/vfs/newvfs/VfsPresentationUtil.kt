// Stand-in for the platform's presentation of files: the name a file is shown by.
package com.intellij.openapi.vfs.newvfs

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object VfsPresentationUtil {
  @JvmStatic
  fun getPresentableNameForUI(project: Project, file: VirtualFile): String = file.name
}
