/*
 * Drops import candidates whose module directory lies inside the module of another candidate that
 * has a package.json. The factory collects those package roots from all candidates' module
 * descriptors. Accept rejects a candidate when any root is a strict ancestor of its directory;
 * candidates without a descriptor, without a JSModuleNameInfo, or whose module is not a directory
 * pass.
 */
package com.intellij.lang.javascript.modules.imports.filter

import com.intellij.lang.javascript.modules.JSModuleNameInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

/**
 *  Filters out nested library modules
 */
internal class NestedLibraryModulesFilter(
  private val rootPackages: Set<VirtualFile>,
) : JSImportCandidatesFilter {

  override fun accept(candidate: JSImportCandidate): Boolean {
    val descriptor = candidate.descriptor ?: return true

    val info = descriptor.moduleDescriptor as? JSModuleNameInfo ?: return true

    val moduleDirectory = info.moduleFileOrDirectory.takeIf { it.isDirectory } ?: return true

    // The strict flag keeps a root package itself, so root lib/ rejects lib/sub but not lib/.
    return rootPackages.none { VfsUtilCore.isAncestor(it, moduleDirectory, true) }
  }

  class Factory : JSImportCandidatesFilter.FilterFactory {

    override fun createFilter(candidates: List<JSImportCandidate>): JSImportCandidatesFilter? {
      if (candidates.size <= 1) return null

      val rootPackages = candidates
        .asSequence()
        .mapNotNull { it.descriptor }
        .map { it.moduleDescriptor }
        .filterIsInstance<JSModuleNameInfo>()
        .map { it.moduleFileOrDirectory }
        .filter { it.findChild("package.json") != null }
        .toSet()

      if (rootPackages.isEmpty()) return null

      return NestedLibraryModulesFilter(rootPackages)
    }
  }
}
