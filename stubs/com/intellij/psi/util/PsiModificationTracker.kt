// Stand-in for the platform's PSI modification tracker: one count per project, raised by each PSI change.
package com.intellij.psi.util

import com.intellij.openapi.project.Project
import com.intellij.psi.impl.PsiModificationTrackerImpl
import java.util.concurrent.atomic.AtomicLong

abstract class PsiModificationTracker {
  private val count = AtomicLong()

  val modificationCount: Long get() = count.get()

  /** The changes of the language's files: counted with all the others here. */
  fun forLanguage(language: com.intellij.lang.Language): com.intellij.openapi.util.ModificationTracker =
    com.intellij.openapi.util.ModificationTracker { modificationCount }

  /** Raises the count: cached values that depend on the PSI go stale. */
  fun incCounter() {
    count.incrementAndGet()
  }

  companion object {
    /** The dependency of a cached value that goes stale with any change of the PSI. */
    @JvmField
    val MODIFICATION_COUNT: Any = "PsiModificationTracker.MODIFICATION_COUNT"

    @JvmStatic
    fun getInstance(project: Project): PsiModificationTracker = project.getService(PsiModificationTrackerImpl::class.java)
  }
}
