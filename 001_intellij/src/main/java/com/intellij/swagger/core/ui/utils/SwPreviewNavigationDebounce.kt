/*
 * Project-level service that keeps the time of the last suppression request. Navigation counts as
 * suppressed while less than 100 ms have passed since then.
 */
package com.intellij.swagger.core.ui.utils

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.flow.MutableStateFlow

private const val NAVIGATION_DEBOUNCE_MS = 100L

@Service(Service.Level.PROJECT)
class SwPreviewNavigationDebounce {
  /**
   * Holds a millisecond timestamp, not a flag. The initial 0 makes the check false from startup,
   * because the elapsed time is huge.
   */
  private val shouldSuppressNavigation = MutableStateFlow(0L)

  /**
   * Suppresses navigation for a short period.
   */
  fun suppressNavigationForAMoment() {
    shouldSuppressNavigation.value = System.currentTimeMillis()
  }

  fun shouldSuppressNavigation(): Boolean {
    // Example: suppressed at 1000 and checked at 1050 gives 50 < 100, so true. Checked at 1100
    // gives 100, so false.
    return System.currentTimeMillis() - shouldSuppressNavigation.value < NAVIGATION_DEBOUNCE_MS
  }

  companion object {
    fun getInstance(project: Project): SwPreviewNavigationDebounce = project.service<SwPreviewNavigationDebounce>()
  }
}
