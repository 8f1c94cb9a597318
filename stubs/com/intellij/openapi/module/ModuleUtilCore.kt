// Stand-in for the platform's ModuleUtilCore: the module whose content (its project's folder) holds a file.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object ModuleUtilCore {
  @JvmStatic
  fun findModuleForFile(file: VirtualFile, project: Project): Module? {
    val base = project.basePath?.trimEnd('/') ?: return null
    // Any file under the project folder maps to the first module here; the platform uses the
    // module whose content holds it.
    return if (file.path == base || file.path.startsWith("$base/")) ModuleManager.getInstance(project).modules.firstOrNull() else null
  }
}
