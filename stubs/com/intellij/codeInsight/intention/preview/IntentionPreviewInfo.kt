// Stand-in for the platform's IntentionPreviewInfo: what the preview of an intention or fix shows (EMPTY: nothing).
package com.intellij.codeInsight.intention.preview

open class IntentionPreviewInfo {
  companion object {
    @JvmField val EMPTY = IntentionPreviewInfo()
  }
}
