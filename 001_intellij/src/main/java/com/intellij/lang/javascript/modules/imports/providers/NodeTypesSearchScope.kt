/*
 * Narrows a base search scope to files of the @types/node package.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.modules.JSNodeModuleStructure
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.DelegatingGlobalSearchScope
import com.intellij.psi.search.GlobalSearchScope

internal class NodeTypesSearchScope(baseScope: GlobalSearchScope,
                                    private val project: Project) : DelegatingGlobalSearchScope(baseScope) {

  override fun contains(file: VirtualFile): Boolean {
    // Checked first, so the structure lookup runs only for files the base scope admits; a file
    // with no structure yields null and is excluded.
    if (!super.contains(file)) {
      return false
    }
    val structure = JSNodeModuleStructure.getStructure(project, file)
    return structure?.packageName == TYPES_NODE_PACKAGE
  }

  companion object {
    private const val TYPES_NODE_PACKAGE = "@types/node"
  }

}
