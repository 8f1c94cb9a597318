// Stand-in for the platform's progress manager implementation: runs a section that cancellation does not reach.
package com.intellij.openapi.progress.impl

import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProgressManager

open class CoreProgressManager : ProgressManager() {
  /** Runs the section in the caller's thread under an indicator of its own, which nobody cancels. */
  fun executeNonCancelableSection(section: Runnable) = executeProcessUnderProgress(section, EmptyProgressIndicator())

  companion object {
    private val instance = CoreProgressManager()

    @JvmStatic
    fun getInstance(): CoreProgressManager = instance
  }
}
