package com.intellij.javascript.nodejs.library.yarn.pnp.model

import com.intellij.javascript.nodejs.library.yarn.pnp.YarnDependency
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpSyntheticLibrary
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnWorkspace
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The library of a workspace: the folders of the packages it depends on, directly or not; none when there is no such folder. */
class YarnPnpSyntheticLibraryBuilder(private val project: Project, private val workspace: YarnWorkspace) {
  fun build(): YarnPnpSyntheticLibrary? {
    // A linked set keeps the roots in the order they are first reached, depth first: a
    // dependency's folder, then its children's, then the next sibling's.
    val roots = LinkedHashSet<VirtualFile>()
    // Keyed by name and folder, so a package reached along several paths is walked once and a
    // cycle of dependencies ends.
    val seen = HashSet<Pair<String, String?>>()
    fun collect(dependencies: List<YarnDependency>) {
      for (dependency in dependencies) {
        // A dependency with no folder is keyed by its name alone and adds no root, but its
        // children are still walked.
        if (!seen.add(dependency.name to dependency.packageDir?.path)) continue
        dependency.packageDir?.let { roots += it }
        collect(dependency.children.list)
      }
    }
    collect(workspace.dependencies.list)
    // A workspace whose dependencies have no folders gives no library, never an empty one.
    return if (roots.isEmpty()) null else YarnPnpSyntheticLibrary(workspace, roots.toList())
  }
}
