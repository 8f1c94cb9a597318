// Stand-in for the platform's library that is no project library: roots a provider hands to the index.
package com.intellij.openapi.roots

import com.intellij.openapi.util.Condition
import com.intellij.openapi.vfs.VirtualFile

abstract class SyntheticLibrary {
  abstract val sourceRoots: Collection<VirtualFile>

  companion object {
    /** A library of fixed roots; [comparisonId] tells libraries of equal roots apart. */
    @JvmStatic
    fun newImmutableLibrary(comparisonId: String,
                            sourceRoots: List<VirtualFile>,
                            binaryRoots: List<VirtualFile>,
                            excludedRoots: Set<VirtualFile>,
                            excludeCondition: Condition<VirtualFile>?): SyntheticLibrary =
      object : SyntheticLibrary() {
        // The other roots are dropped here, unlike the platform.
        override val sourceRoots: Collection<VirtualFile> = sourceRoots
      }
  }
}
