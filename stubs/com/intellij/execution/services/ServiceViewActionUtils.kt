// Stand-in for the platform's Services view action helpers: the items selected in the view come with the action's data.
package com.intellij.execution.services

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey

object ServiceViewActionUtils {
  /** The items selected in the Services view. */
  @JvmField
  val SELECTED_ITEMS: DataKey<List<Any>> = DataKey.create("selectedItems")

  /** The one selected item, when it is a [clazz]. */
  @JvmStatic
  fun <T> getTarget(e: AnActionEvent, clazz: Class<T>): T? = e.getData(SELECTED_ITEMS)?.singleOrNull()?.takeIf { clazz.isInstance(it) }?.let(clazz::cast)
}
