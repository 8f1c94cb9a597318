// Stand-in for the platform's progress indicator that others follow: its delegates are told when it is cancelled.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase

interface ProgressIndicatorEx : ProgressIndicator {
  fun addStateDelegate(delegate: AbstractProgressIndicatorExBase)
}
