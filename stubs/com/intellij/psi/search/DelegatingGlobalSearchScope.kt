// Stand-in for the platform's delegating search scope: a scope that answers as another one, for its subclasses to narrow.
package com.intellij.psi.search

import com.intellij.openapi.vfs.VirtualFile

open class DelegatingGlobalSearchScope(protected val myBaseScope: GlobalSearchScope) : GlobalSearchScope(myBaseScope.project) {
  override fun contains(file: VirtualFile): Boolean = myBaseScope.contains(file)

  /** The base scope's files that this scope holds. */
  override fun files(): Sequence<VirtualFile> = myBaseScope.files().filter { contains(it) }
}
