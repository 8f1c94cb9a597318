// Stand-in for the platform's index ids, search scope, stub index key and stub file element type.
package com.intellij.psi.search

import com.intellij.openapi.project.Project
import com.intellij.util.indexing.ID

class GlobalSearchScope private constructor(val project: Project?) {
  companion object {
    @JvmStatic
    fun everythingScope(project: Project): GlobalSearchScope = GlobalSearchScope(project)
  }
}

object FileTypeIndex {
  @JvmField val NAME: ID<Any, Any> = ID.create("filetypes")
}
