// Stand-in for the platform's indicator of a background task shown in the status bar: no status bar is here, the
// indicator keeps its state.
package com.intellij.openapi.progress.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.openapi.project.Project

class BackgroundableProcessIndicator(
  project: Project?,
  title: String,
  cancelButtonText: String?,
  backgroundStopTooltip: String,
  cancellable: Boolean,
) : ProgressIndicatorBase(), Disposable {
  init {
    text = title
  }

  override fun dispose() {}
}
