// Stand-in for the platform's LanguageUtil: no file type here carries a language, so a file has none until one is mapped.
package com.intellij.lang

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object LanguageUtil {
  @JvmStatic
  fun getLanguageForPsi(project: Project, file: VirtualFile?): Language? = null
}
