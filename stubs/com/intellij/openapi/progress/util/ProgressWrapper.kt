// Stand-in for the platform's progress wrapper: a progress of its own over another one, cancelled when either is; its
// texts are the other's.
package com.intellij.openapi.progress.util

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorBase

open class ProgressWrapper(val originalProgress: ProgressIndicator) : ProgressIndicatorBase() {
  override var isCanceled: Boolean
    get() = super.isCanceled || originalProgress.isCanceled
    protected set(value) { super.isCanceled = value }

  override var text: String?
    get() = originalProgress.text
    set(value) { originalProgress.text = value }
}
