// Stand-in for the platform's indicator of a background task shown in the status bar: no status bar is here, the
// indicator keeps its state.
package com.intellij.openapi.progress.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.progress.ProgressIndicatorBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase
import com.intellij.openapi.wm.ex.ProgressIndicatorEx

class BackgroundableProcessIndicator(
  project: Project?,
  title: String,
  cancelButtonText: String?,
  backgroundStopTooltip: String,
  cancellable: Boolean,
) : ProgressIndicatorBase(), ProgressIndicatorEx, Disposable {
  init {
    text = title
  }

  private val delegates = java.util.concurrent.CopyOnWriteArrayList<AbstractProgressIndicatorExBase>()

  /** The delegate is cancelled with the indicator. */
  override fun addStateDelegate(delegate: AbstractProgressIndicatorExBase) {
    delegates += delegate
  }

  override fun cancel() {
    super.cancel()
    delegates.forEach { it.cancel() }
  }

  override fun dispose() {}
}
