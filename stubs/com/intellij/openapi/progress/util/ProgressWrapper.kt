// Stand-in for the platform's progress wrapper: a progress of its own over another one, cancelled when either is; its
// texts are the other's.
package com.intellij.openapi.progress.util

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorBase

open class ProgressWrapper(val originalProgress: ProgressIndicator) : ProgressIndicatorBase() {
  override fun isCanceled(): Boolean = super.isCanceled() || originalProgress.isCanceled

  override fun getText(): String? = originalProgress.text

  override fun setText(text: String?) {
    originalProgress.text = text
  }
}
