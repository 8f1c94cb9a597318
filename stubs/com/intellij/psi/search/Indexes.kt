// Stand-in for the platform's index ids, project scopes, stub index key and stub file element type.
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.util.indexing.ID

object ProjectScope {
  @JvmStatic
  fun getProjectScope(project: Project): GlobalSearchScope = GlobalSearchScope.projectScope(project)

  /** The project's content: its folder. */
  @JvmStatic
  fun getContentScope(project: Project): GlobalSearchScope = GlobalSearchScope.projectScope(project)
}

object FileTypeIndex {
  @JvmField val NAME: ID<Any, Any> = ID.create("filetypes")

  /** Whether [scope] holds a file of [fileType]. */
  @JvmStatic
  fun containsFileOfType(fileType: com.intellij.openapi.fileTypes.FileType, scope: GlobalSearchScope): Boolean =
    scope.files().any { it.fileType == fileType }
}
