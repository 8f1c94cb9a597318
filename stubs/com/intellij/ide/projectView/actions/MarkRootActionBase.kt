// Stand-in for the platform's Mark Directory As actions: the content entry of a module model that holds a file.
package com.intellij.ide.projectView.actions

import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.ModuleRootModel
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

object MarkRootActionBase {
  @JvmStatic
  fun findContentEntry(model: ModuleRootModel, file: VirtualFile): ContentEntry? =
    model.contentEntries.firstOrNull { entry -> entry.file?.let { VfsUtilCore.isAncestor(it, file, false) } == true }
}
