// Stand-in for the diagram framework's presentation state: which categories of content a diagram shows.
package com.intellij.diagram.presentation

import com.intellij.diagram.DiagramCategory
import java.util.concurrent.ConcurrentHashMap

open class DiagramState {
  private val enabled: MutableSet<String> = ConcurrentHashMap.newKeySet()

  fun isCategoryEnabled(category: DiagramCategory): Boolean = category.name in enabled

  companion object {
    /** A state with no category shown, of no diagram file. */
    @JvmStatic
    fun empty(file: Any?): DiagramState = DiagramState()
  }
}
