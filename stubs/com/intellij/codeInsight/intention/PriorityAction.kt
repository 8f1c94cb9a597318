// Stand-in for the platform's PriorityAction: where an intention or fix stands in the list offered.
package com.intellij.codeInsight.intention

interface PriorityAction {
  enum class Priority { TOP, HIGH, NORMAL, LOW, BOTTOM }

  fun getPriority(): Priority
}
