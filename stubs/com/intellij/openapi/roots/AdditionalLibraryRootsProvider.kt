// Stand-in for the platform's extension that adds library roots to a project's index (registered as additionalLibraryRootsProvider).
package com.intellij.openapi.roots

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

abstract class AdditionalLibraryRootsProvider {
  /** The libraries this provider adds to [project]. */
  open fun getAdditionalProjectLibraries(project: Project): Collection<SyntheticLibrary> = emptyList()

  /** The folders whose changes refresh the libraries. */
  open fun getRootsToWatch(project: Project): Collection<VirtualFile> = emptyList()
}
