// Stand-in for the platform's inline completion usage statistics: how a shown suggestion ended.
package com.intellij.codeInsight.inline.completion.logs

object InlineCompletionUsageTracker {
  object ShownEvents {
    enum class FinishType { SELECTED, TYPED, ESCAPE_PRESSED, INVALIDATED, EMPTY, OTHER }
  }
}
