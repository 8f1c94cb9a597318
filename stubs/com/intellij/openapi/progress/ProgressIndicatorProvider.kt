// Stand-in for the platform's ProgressIndicatorProvider: the indicator of the task that runs in the thread.
package com.intellij.openapi.progress

object ProgressIndicatorProvider {
  @JvmStatic
  fun getGlobalProgressIndicator(): ProgressIndicator? = ProgressManager.getInstance().currentIndicator()
}
