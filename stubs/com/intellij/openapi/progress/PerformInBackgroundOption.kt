// Stand-in for the platform's choice of running a task in the background.
package com.intellij.openapi.progress

interface PerformInBackgroundOption {
  fun shouldStartInBackground(): Boolean

  companion object {
    @JvmField
    val ALWAYS_BACKGROUND: PerformInBackgroundOption = object : PerformInBackgroundOption {
      override fun shouldStartInBackground(): Boolean = true
    }
  }
}
