// Stand-in for the platform's scope of scratch files: there is no scratches folder here, so it has no files.
package com.intellij.ide.scratch

import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope

object ScratchesSearchScope {
  @JvmStatic
  fun getScratchesScope(project: Project): GlobalSearchScope = GlobalSearchScope.EMPTY_SCOPE
}
